/*
 * Adds 15 dp above a child when the adapter item before it has view type 1, and paints nothing.
 * Only the offset hook of AbstractListDividerDecoration is used.
 */
package com.meldadex.code.adapter.recycler.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.adapter.recycler.decor.base.AbstractListDividerDecoration;
import com.meldadex.code.util.StringUtils;

public class TitleSpacingDecoration extends AbstractListDividerDecoration {
    private final int topSpacing;

    public TitleSpacingDecoration(Context context) {
        super(context);
        this.topSpacing = StringUtils.dpToPx(context, 15);
    }

    /**
     * Paints nothing, although the base class still visits each child and calls this.
     */
    @Override
    protected void drawDivider(Canvas canvas, RecyclerView parent, View child, int viewType, int position) {

    }

    @Override
    protected void computeOffset(Rect outRect, int position, int viewType, RecyclerView.Adapter adapter) {
        // The position is the preceding item's index, so 0 here means the child at adapter
        // position 1. That child gets no top gap.
        if (position == 0) {
            return;
        }

        if (viewType == 1) {
            outRect.top = topSpacing;
        }
    }
}
