/*
 * Shows a fixed three-part message with a share button that opens InviteFriendsActivity and a
 * close button. It reads no arguments and binds no data.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.InviteFriendsActivity;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.manager.StyledText;

public class ReviveDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView contentTv;
    private TextView shareTv;
    private ImageView closeIv;

    @Override
    protected void loadArguments() {

    }

    @Override
    protected void initViews(View view) {
        contentTv = (TextView) view.findViewById(R.id.content_tv);
        shareTv = (TextView) view.findViewById(R.id.share_tv);
        closeIv = (ImageView) view.findViewById(R.id.close_img);

        Context context = getContext();
        // Builds the text from three StyledText spans. The middle span is given red, bold and a 15
        // in place of the 14 used by the two color_1 spans around it, so it stands out.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(new StyledText(context, context.getString(R.string.dialog_revive_content_one), 14, R.color.color_1));
        StyledText styledText = new StyledText(context, getString(R.string.dialog_revive_content_two), 15, R.color.red);
        styledText.setStyle(Typeface.BOLD);
        ssb.append(styledText);
        ssb.append(new StyledText(context, context.getString(R.string.dialog_revive_content_three), 14, R.color.color_1));
        contentTv.setText(ssb);
        shareTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
    }

    @Override
    protected void bindData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_revive;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_tv:
                Intent intent = new Intent(getContext(), InviteFriendsActivity.class);
                startActivity(intent);
                // dismissAllowingStateLoss removes the dialog even if the host's state has already
                // been saved, where a plain dismiss would throw.
                dismissAllowingStateLoss();
                break;
            case R.id.close_img:
                dismissAllowingStateLoss();
                break;
        }
    }
}
