/*
 * A TextView that renders an HTML string with recoloured links. setHtmlText parses the HTML and
 * collects its URLSpans. It then removes every span and, over each link's character range, adds a
 * ClickableUrlSpan and a colour span. The link colour defaults to common_text; setHtmlTextColor
 * changes it for later calls.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import com.meldadex.code.R;
import com.meldadex.code.util.ClickableUrlSpan;

public class HtmlTextView extends AppCompatTextView {

    private int linkColor;

    public HtmlTextView(Context context) {
        super(context);
        linkColor = ContextCompat.getColor(getContext(), R.color.common_text);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linkColor = ContextCompat.getColor(getContext(), R.color.common_text);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linkColor = ContextCompat.getColor(getContext(), R.color.common_text);
    }

    /**
     * Always stores the text as BufferType.NORMAL, whatever type the caller asks for.
     */
    @Override
    public void setText(CharSequence cs, BufferType type) {
        super.setText(cs, BufferType.NORMAL);
    }

    public void setHtmlTextColor(@ColorRes int color) {
        // Takes a colour resource id, resolves it right away, and affects only later setHtmlText
        // calls, not text already shown.
        linkColor = ContextCompat.getColor(getContext(), color);
    }

    public void setHtmlText(String content) {
        // Null or empty content returns early and keeps the current text.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        setText(Html.fromHtml(content));
        // LinkMovementMethod is what makes clickable spans respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = getText();
        if (text instanceof Spannable) {
            int end = text.length();
            // The URL spans and their ranges are read from the parsed text, because the copy below
            // loses its spans.
            Spannable sp = (Spannable) getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Removes all spans, including formatting such as bold from the HTML, so only the link
            // and colour spans added below remain.
            style.clearSpans();//should clear old spans
            for (URLSpan urlSpan : urlSpans) {
                ClickableUrlSpan clickableUrlSpan = new ClickableUrlSpan(urlSpan.getURL());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(linkColor);
                // Both spans use the original link's start and end, so the colour covers exactly
                // the link text.
                style.setSpan(clickableUrlSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(colorSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(style);
        }
    }
}
