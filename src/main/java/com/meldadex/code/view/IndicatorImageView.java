/*
 * An ImageView whose measured width can be fixed. After setWidth is called with a positive value,
 * onMeasure uses that width together with the height from the parent's spec size; otherwise it
 * measures the normal way.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class IndicatorImageView extends AppCompatImageView{

    int width;

    public IndicatorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * requestLayout makes the new width take effect on the next measure pass. A value of 0 or less
     * brings back normal measuring.
     */
    public void setWidth(int width){
        this.width = width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width>0){
            // Uses the spec size whatever the mode, so both AT_MOST 100 and EXACTLY 100 give a
            // height of 100.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
