/*
 * Builds an icon-over-text item with a red dot from an inflated layout, then customizes it from
 * the homeItem XML attributes. Each numeric attribute uses -1 to mean absent, so only attributes
 * present in XML change the layout. The typed array is recycled before the collected values are
 * applied. After construction, callers can change the text, load the icon from a URL and toggle
 * the dot.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;

public class TipView extends RelativeLayout {
    private final ImageView iconView;
    private final ImageView redDotView;
    private final TextView textView;

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_with_tip, this, true);
        iconView = (ImageView) findViewById(R.id.item_home_mine_icon);
        redDotView = (ImageView) findViewById(R.id.item_home_mine_tip);
        textView = (TextView) findViewById(R.id.item_home_mine_text);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.homeItem);
        // Text shows by default; when isShowText is false the text view is hidden and no text
        // resource is read.
        boolean isShowText = a.getBoolean(R.styleable.homeItem_isShowText, true);
        if (isShowText) {
            int homeMineText = a.getResourceId(R.styleable.homeItem_homeMineText, -1);
            if (-1 != homeMineText) {
                textView.setText(context.getResources().getString(homeMineText));
            }
        } else {
            textView.setVisibility(GONE);
        }
        int imgSrc = a.getResourceId(R.styleable.homeItem_imgSrc, -1);
        if(-1 != imgSrc) {
            iconView.setImageResource(imgSrc);
        }
        // getDimension returns pixels, so the text offset, text size and icon side below are all
        // pixel values.
        float homeTextY = a.getDimension(R.styleable.homeItem_homeTextY, -1);// 文案位置自定义
        float textSize = a.getDimension(R.styleable.homeItem_homeItemTextSize, -1);// 文案大小自定义
        float imgWidth = a.getDimension(R.styleable.homeItem_imgWidth, -1);// 图片大小自定义
        int homeMineTextColor = a.getResourceId(R.styleable.homeItem_homeMineTextColor, -1);// 文案颜色自定义
        a.recycle();
        if (-1 != homeMineTextColor) {
            textView.setTextColor(ContextCompat.getColor(getContext(), homeMineTextColor));
        }
        if (homeTextY != -1) {
            // New params replace the inflated ones for the text, placing it below the icon,
            // centered horizontally, with homeTextY as its top margin.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, R.id.item_home_mine_icon);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.setMargins(0, (int) homeTextY, 0, 0);
            textView.setLayoutParams(lp);
        }
        if (-1 != textSize) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (imgWidth != -1) {
            // The icon becomes a square imgWidth pixels wide, centered horizontally; the fresh
            // params drop any rules set by the inflated layout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) imgWidth, (int) imgWidth);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconView.setLayoutParams(lp);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setImageUrl(String url) {
        // Glide loads the URL into the icon with animation turned off.
        Glide.with(getContext()).load(url).dontAnimate().into(iconView);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setRedDotVisibility(int visibility) {
        redDotView.setVisibility(visibility);
    }
}
