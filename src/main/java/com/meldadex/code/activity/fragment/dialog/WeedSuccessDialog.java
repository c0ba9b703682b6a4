/*
 * A fixed-size, non-cancelable dialog fragment that shows a title and a message and offers close,
 * post-an-image and view-track actions. newInstance stores the three strings in arguments.
 * onViewCreated reads them back, sets the title and bolds the message from its first line break
 * onward. Each action records a statistics event, performs its navigation or event post, then
 * dismisses.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.UserWeededTrackActivity;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.router.Router;

/**
 * 除草成功弹窗
 */

public class WeedSuccessDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Read from the arguments in onViewCreated and opened through Router by the post-image action.
     */
    private String publishUrl;

    public static WeedSuccessDialog newInstance(@NonNull String title, @NonNull String content, @NonNull String publishUrl) {
        WeedSuccessDialog dialog = new WeedSuccessDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("publishUrl", publishUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the dialog; only the three actions do.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseFragmentDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart because the dialog window exists by then. The 250 by 340 dp size is
        // converted to pixels through StringUtils.dpToPx.
        getDialog().getWindow().setLayout(StringUtils.dpToPx(getContext(), 250), StringUtils.dpToPx(getActivity(), 340));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_weeded_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.weed_success_img_close).setOnClickListener(this);
        TextView dialog_weed_success_txt_title = (TextView) view.findViewById(R.id.dialog_weed_success_txt_title);
        TextView dialog_weed_success_txt_content = (TextView) view.findViewById(R.id.dialog_weed_success_txt_content);
        view.findViewById(R.id.dialog_weed_success_post_image).setOnClickListener(this);
        view.findViewById(R.id.dialog_weed_success_go_to_track).setOnClickListener(this);
        Bundle arguments = getArguments();
        String title = arguments.getString("title");
        String content = arguments.getString("content");
        publishUrl = arguments.getString("publishUrl");
        dialog_weed_success_txt_title.setText(title);
        // Bold runs from the first newline to the end. For content of Done, a newline, then Keep
        // going, breakIndex is 4 and the span covers offsets 4 to 15, the break plus the second
        // line. Without a newline the plain string is shown.
        int breakIndex = content.indexOf("\n");
        if (breakIndex != -1) {
            SpannableString spannableString = new SpannableString(content);
            StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the span also takes the bold
            // style.
            spannableString.setSpan(styleSpan, breakIndex, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            dialog_weed_success_txt_content.setText(spannableString);
        } else {
            dialog_weed_success_txt_content.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weed_success_img_close:
                StatisticsManager.getInstance()
                        .trackEvent(getContext(), "bacao_window_close");
                // Posts an AbstractObject with code 106 and an empty payload on the default
                // EventBus, for any subscriber to react to the close.
                org.greenrobot.eventbus.EventBus.getDefault().post(new AbstractObject<>(106, ""));
                dismiss();
                break;
            case R.id.dialog_weed_success_post_image:
                StatisticsManager.getInstance()
                        .trackEvent(getContext(), "bacao_window_pic_release");
                Router.getInstance().open(getContext(), publishUrl, null);
                dismiss();
                break;
            case R.id.dialog_weed_success_go_to_track:
                StatisticsManager.getInstance()
                        .trackEvent(getContext(), "bacao_window_view_footprint");
                // Starts the track activity directly rather than through Router, then dismisses.
                startActivity(new Intent(getContext(), UserWeededTrackActivity.class));
                dismiss();
                break;
        }
    }
}
