/*
 * Reserves a gap of dividerSize and paints a line for children whose preceding adapter item has
 * view type 0, 2 or 3. The base class does that lookup and passes the type in. computeOffset and
 * drawDivider test the same types, so the gap and the line cover the same children.
 */
package com.meldadex.code.adapter.recycler.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.adapter.recycler.decor.base.AbstractInsetDividerDecoration;

/**
 * Draws an inset divider below items of view types 0, 2 and 3.
 */
public class ListDividerDecoration extends AbstractInsetDividerDecoration {


    public ListDividerDecoration(final Context context) {
        super(context);
    }

    @Override
    protected void computeOffset(Rect outRect, int position, int viewType, RecyclerView.Adapter adapter) {
        // Other view types keep a zero bottom offset.
        switch (viewType) {
            case 0:
            case 2:
            case 3:
                outRect.bottom = dividerSize;
                break;
        }
    }

    @Override
    protected void drawDivider(final Canvas canvas, final RecyclerView parent, final View child, int viewType, int position) {

        switch (viewType) {
            case 0:
            case 2:
            case 3:
                final int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                // The top includes the child's bottom margin, but the bottom is measured from the
                // child's bottom alone. With no margin, the line is exactly dividerSize tall.
                final int bottom = child.getBottom() + dividerSize;
                // The horizontal extent uses the child's left padding and width together with the
                // parent's right padding, each trimmed by insetSize.
                canvas.drawRect(child.getPaddingLeft()+ insetSize, top, child.getWidth() - parent.getPaddingRight() - insetSize, bottom, dividerPaint);
                break;
        }

    }


}
