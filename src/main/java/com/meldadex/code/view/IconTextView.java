/*
 * An icon next to a label, inflated from a layout. The constructor reads the optional IconTextView
 * attributes for label, left margin, text size, text colour and icon, and applies only those that
 * are given, using -1 to mean "not given". Setters change the text colour from a colour resource
 * and change the icon.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;

public class IconTextView extends LinearLayout{

    private TextView labelView;

    private ImageView iconView;

    public IconTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_icon_text, this, true);
        iconView = (ImageView)root.findViewById(R.id.item_image_icon);
        labelView = (TextView)root.findViewById(R.id.item_txt_text);
        // Every attribute defaults to -1 and is applied only when it differs from -1. A colour
        // whose int value is -1 (opaque white) therefore leaves the layout's colour in place.
        TypedArray typedArray   = context.obtainStyledAttributes(attrs,R.styleable.IconTextView);
        float leftMargin = typedArray.getDimension(R.styleable.IconTextView_leftMargin,-1);
        float textSize = typedArray.getDimension(R.styleable.IconTextView_iconTextViewTextSize,-1);
        int textColor = typedArray.getColor(R.styleable.IconTextView_textColor,-1);
        int icon = typedArray.getResourceId(R.styleable.IconTextView_iconTextViewIcon,-1);
        int label = typedArray.getResourceId(R.styleable.IconTextView_iconTextViewLabel,-1);
        typedArray.recycle();
        if(-1 != label) labelView.setText(label);
        if(leftMargin != -1){
            // LayoutParams here means LinearLayout.LayoutParams, so the label's parent in the
            // inflated layout must be a LinearLayout. Only the left margin is set, and the label
            // is centred vertically.
            LayoutParams lp = (LayoutParams)labelView.getLayoutParams();
            lp.setMargins((int)leftMargin,0,0,0);
            lp.gravity = Gravity.CENTER_VERTICAL;
            labelView.setLayoutParams(lp);
        }

        // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the size without scaling
        // it a second time.
        if(textSize != -1) labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        if(-1 != textColor) labelView.setTextColor(textColor);
        if(-1 != icon) iconView.setImageResource(icon);
    }

    /**
     * Takes a colour resource id, unlike the textColor attribute, which holds a colour value.
     */
    public void setTextColor(int color) {
        labelView.setTextColor(ContextCompat.getColor(getContext(),color));
    }

    public void setLeftIcon(int iconRes) {
        iconView.setImageResource(iconRes);
    }
}
