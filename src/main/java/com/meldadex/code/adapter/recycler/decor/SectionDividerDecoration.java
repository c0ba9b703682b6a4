/*
 * For view types 13 to 21, reserves a bottom gap of dividerSize and paints a line of that height
 * into it; other types get neither. AbstractListDividerDecoration supplies the type and index,
 * read from the adapter item one before each child. The paint, height and default 10 dp inset come
 * from the base classes.
 */
package com.meldadex.code.adapter.recycler.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.adapter.recycler.decor.base.AbstractInsetDividerDecoration;

/**
 * Draws an inset divider below items of view types 13 to 21.
 */
public class SectionDividerDecoration extends AbstractInsetDividerDecoration {


    public SectionDividerDecoration(final Context context) {
        super(context);
    }

    @Override
    protected void computeOffset(Rect outRect, int position, int viewType, RecyclerView.Adapter adapter) {
        // Must list the same types as drawDivider, or a line would be painted where no gap was
        // reserved, or a gap left empty.
        switch (viewType) {
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                outRect.bottom = dividerSize;
                break;
        }
    }

    @Override
    protected void drawDivider(final Canvas canvas, final RecyclerView parent, final View child, int viewType, int position) {

        switch (viewType) {
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                final int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                // The line starts below the child's bottom margin and spans the parent's width
                // inside its horizontal padding, shortened by insetSize at each end.
                final int bottom = top + dividerSize;
                canvas.drawRect(parent.getPaddingLeft()+ insetSize, top, parent.getWidth() - parent.getPaddingRight() - insetSize, bottom, dividerPaint);
                break;
        }

    }


}
