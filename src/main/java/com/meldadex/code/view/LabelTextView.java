/*
 * A one-line tag text view preset by the three-argument constructor, which the other two chain
 * into: a label background and text color, an end ellipsis and 12sp text. applyHighlightStyle
 * swaps in another color pair, and applyLabelStyle restores the default.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.meldadex.code.R;

public class LabelTextView extends AppCompatTextView{
    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These calls run after the superclass has applied the XML attributes, so they override
        // any background, text color, line count or text size set in XML.
        applyLabelStyle();
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(12);
    }

    /**
     * Takes a resource id, so it does not override View.setBackground(Drawable); it is an
     * overload.
     */
    public void setBackground(@DrawableRes int id) {
        setBackgroundResource(id);
    }

    public void applyLabelStyle(){
        setBackgroundResource(R.drawable.shape_com_label_bg);
        setTextColor(ContextCompat.getColor(getContext(), R.color.common_label_text));
    }

    public void applyHighlightStyle(){
        setTextColor(ContextCompat.getColor(getContext(), R.color.color_9));
        // Calls the int overload above, so a color resource becomes the background.
        setBackground(R.color.color_d);
    }
}
