/*
 * Sizes a container to a fixed height-to-width ratio and places up to three children into half or
 * full cells of that box, chosen by a mode number. onMeasure sets only this view's own size, and
 * onLayout then measures each child with exact specs and positions it. Mode 1 fills the box with
 * one child. Mode 3 puts two half-height cells on the left and one full-height cell on the right.
 * Mode 4 mirrors that. Mode 2 splits the box into two columns. Each mode reads its children with
 * getChildAt and uses them without null checks, so all of them must be present.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PiazzaLayout extends ViewGroup {
    //四种布局模式
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private final int modeFour = 4;

    //高宽比
    private float measureRatio = 0.328f;

    /**
     * Selects the onLayout branch; it starts at mode one, a single full-size child.
     */
    private int layoutMode = 1;

    public PiazzaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero ratio falls back to the default ViewGroup measurement, so the height spec from
        // the parent is used as is.
        if (measureRatio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            //高宽比不为0，根据width计算height
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * measureRatio);
            // The width spec passes through unchanged, while the height is forced to exactly the
            // derived value; children are not measured here.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds are in parent coordinates while child.layout expects coordinates relative to this
        // view, so they are moved to this view's origin before the children are placed.
        int width = r - l;
        // Integer halves: with a width of 1001, halfWidth is 500 and right-hand cells span
        // 500..1001, so the odd pixel goes to the right column.
        int halfWidth = width / 2;
        int height = b - t;
        int halfHeight = height / 2;
        l = 0;
        t = 0;
        r = width;
        b = height;
        if (layoutMode == modeThree) {
            View mView1 = getChildAt(0);
            // Children must be measured here with exact specs, because onMeasure never measures
            // them and their content would otherwise have no size.
            mView1.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(halfHeight, MeasureSpec.EXACTLY));
            mView1.layout(l, t, l + halfWidth, t + halfHeight);

            View mView2 = getChildAt(1);
            mView2.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            mView2.layout(l + halfWidth, t, r, b);

            View mView3 = getChildAt(2);
            mView3.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(halfHeight, MeasureSpec.EXACTLY));
            mView3.layout(l, t + halfHeight, l + halfWidth, b);
        } else if (layoutMode == modeTwo) {
            View mView1 = getChildAt(0);
            mView1.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            mView1.layout(l, t, l + halfWidth, t);

            View mView2 = getChildAt(1);
            mView2.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            mView2.layout(l + halfWidth, t, r, b);
        } else if (layoutMode == modeFour) {
            View mView1 = getChildAt(0);
            mView1.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            mView1.layout(l, t, l + halfWidth, b);

            View mView2 = getChildAt(1);
            mView2.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(halfHeight, MeasureSpec.EXACTLY));
            mView2.layout(l + halfWidth, t, r, t + halfHeight);

            View mView3 = getChildAt(2);
            mView3.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(halfHeight, MeasureSpec.EXACTLY));
            mView3.layout(l + halfWidth, t + halfHeight, r, b);
        } else if (modeOne == layoutMode) {
            View mView1 = getChildAt(0);
            mView1.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            mView1.layout(l, t, r, b);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML margins are parsed into MarginLayoutParams, but onLayout places children only by the
        // computed cells.
        return new MarginLayoutParams(getContext(), attrs);
    }
}
