/*
 * A one-line tag text view that applies the second label background, the common label text color,
 * an end ellipsis and 12sp text in its three-argument constructor. It has no highlight variant.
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

public class LabelTextViewV2 extends AppCompatTextView{
    public LabelTextViewV2(Context context) {
        this(context, null);
    }

    public LabelTextViewV2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelTextViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These calls come after the superclass has applied XML attributes, so they replace any
        // background, color, line count or size given in XML.
        applyLabelStyle();
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(12);
    }

    /**
     * An int overload that takes a drawable or color resource id, separate from
     * View.setBackground(Drawable).
     */
    public void setBackground(@DrawableRes int id) {
        setBackgroundResource(id);
    }

    public void applyLabelStyle(){
        setBackgroundResource(R.drawable.shape_com_label_bg_v2);
        setTextColor(ContextCompat.getColor(getContext(), R.color.common_label_text));
    }

}
