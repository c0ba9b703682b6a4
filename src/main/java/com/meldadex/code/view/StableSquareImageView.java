package com.meldadex.code.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 功能：设置外层为正方形
 */
public class StableSquareImageView extends AppCompatImageView {
    /**
     * Once both measure specs had a nonzero size, the smaller one is kept and reused on every
     * later pass, so the view never resizes even if its parent's constraints change.
     */
    private int squareSize;

    public StableSquareImageView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (squareSize > 0) {
            setMeasuredDimension(squareSize, squareSize);
            return;
        }
        final int ws = MeasureSpec.getSize(widthMeasureSpec);
        final int hs = MeasureSpec.getSize(heightMeasureSpec);
        // Both spec sizes are zero: let the image measure itself, then square it to the smaller of
        // its own width and height.
        if (ws == 0 && hs == 0) {
            // both sides are unset
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            final int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(min, min);
            return;
        }
        final int size;
        // Only one side has a size: that side becomes the square edge and nothing is cached, so a
        // later pass with both sizes set can still fix the size.
        if (ws == 0 || hs == 0) {
            // one side is unset, use other side as full size
            size = Math.max(ws, hs); // FIXME and what about padding?
        } else {
            size = Math.min(ws, hs); // both sides are set, pick smaller one
            // cache the square size
            squareSize = size;
        }
        // Forcing EXACTLY on both axes makes the parent measurement produce the chosen square.
        final int ms = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(ms, ms);
    }
}
