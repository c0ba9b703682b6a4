/*
 * Shows an invitation-code dialog with an optional top image and optional HTML content, both read
 * from the "hideIcon" and "content" arguments. newInstance sets no arguments, so unless a caller
 * adds a Bundle, loadArguments leaves hideIcon false and content null, and the image stays visible
 * with no HTML set. The cancel view is its only wired control, and any click on it dismisses.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.HtmlTextView;

/**
 * 邀请码
 */
public class InvitationDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView cancelView;
    private boolean hideIcon;
    private String content;
    private ImageView topImage;
    private HtmlTextView contentView;

    public static InvitationDialog newInstance() {
        InvitationDialog dialog = new InvitationDialog();
        return dialog;
    }

    @Override
    protected void loadArguments() {
        Bundle bundle = getArguments();
        // With no Bundle the fields keep their defaults, so this method never fails on a missing
        // argument.
        if (bundle != null) {
            hideIcon = bundle.getBoolean("hideIcon", false);
            content = bundle.getString("content");
        }
    }

    @Override
    protected void initViews(View view) {
        cancelView = (TextView) view.findViewById(R.id.invitation_cancel_tv);
        contentView = (HtmlTextView) view.findViewById(R.id.content_tv);
        topImage = (ImageView) view.findViewById(R.id.top_img);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_invitation;
    }

    @Override
    protected void bindData() {
        cancelView.setOnClickListener(this);
        if (hideIcon) {
            topImage.setVisibility(View.GONE);
        } else {
            topImage.setVisibility(View.VISIBLE);
        }
        // An empty or null content leaves whatever text the layout defines in place.
        if (!TextUtils.isEmpty(content)) {
            contentView.setHtmlText(content);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());//否则无法响应链接
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }


    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width leaves a 65dp margin on each side; for example, a 1080 pixel wide screen at
        // density 3 gives 1080 - 195 * 2 = 690 pixels.
        lp.width = dm.widthPixels - StringUtils.dpToPx(getActivity(), 65) * 2;
        dialogWindow.setGravity(Gravity.CENTER);
    }
}
