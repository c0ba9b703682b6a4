/*
 * Reserves a gap of dividerSize under items of the city guide tab layout and paints a line into
 * it, skipping the last adapter item. AbstractListDividerDecoration supplies the index and view
 * type, taken from the item one before the child. The paint, the divider height and the 20 dp
 * inset set by getInset come from the base classes.
 */
package com.meldadex.code.adapter.recycler.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.decor.base.AbstractInsetDividerDecoration;

/**
 * Draws an inset divider below every city guide tab except the last item.
 */
public class GuideTabDividerDecoration extends AbstractInsetDividerDecoration {

    public GuideTabDividerDecoration(Context context) {
        super(context);
    }

    @Override
    protected void drawDivider(Canvas canvas, RecyclerView parent, View child, int viewType, int position) {
        // This value is the last adapter index, so the line is drawn only while position is before
        // it.
        int itemCount = parent.getAdapter().getItemCount() - 1;
        if (viewType == R.layout.item_city_guide_tab
                && itemCount > position) {
            int bottom = ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            // The line starts below the child's bottom margin, is dividerSize tall and spans the
            // parent's padded width, shortened by insetSize at both ends.
            final int top = child.getBottom() + bottom;
            final int listBottom = top + dividerSize;
            canvas.drawRect(parent.getPaddingLeft()+ insetSize, top, parent.getWidth() - parent.getPaddingRight() - insetSize, listBottom, dividerPaint);
        }
    }

    @Override
    protected int getInset() {
        // Read by the base constructor through dpToPx to set insetSize.
        return 20;
    }

    @Override
    protected void computeOffset(Rect outRect, int position, int viewType, RecyclerView.Adapter adapter) {
        // Uses the same test as drawDivider, so the reserved gap and the painted line cover the
        // same children.
        if (viewType == R.layout.item_city_guide_tab && position < adapter.getItemCount()-1) {
            outRect.bottom = dividerSize;
        }
    }
}
