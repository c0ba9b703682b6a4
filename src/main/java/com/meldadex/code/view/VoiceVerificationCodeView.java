/*
 * Clickable 13sp text view that, when created from XML attributes, shows a grey prompt followed by
 * a second phrase. The second phrase is coloured with the value StringUtils.getColorHex returns
 * for common_text.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;

/**
 * 用来获取语音验证码的文本
 */

public class VoiceVerificationCodeView extends AppCompatTextView {
    public VoiceVerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupText();
    }

    private void setupText() {
        setClickable(true);
        setTextSize(13);
        setText(Html.fromHtml("<font color=\"#999999\">" + "收不到短信验证码？试试" +
                "</font>" + "<font color=\"" + StringUtils.getColorHex(R.color.common_text, getContext()) + "\">" + "获取语音验证码" + "</font>"));
    }
}
