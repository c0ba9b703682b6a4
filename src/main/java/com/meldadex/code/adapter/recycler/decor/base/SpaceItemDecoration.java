/*
 * Applies spacing around items for one of three layout managers, chosen by the type passed at
 * construction. For grid and staggered grid, getItemOffsets reads the span count from the layout
 * manager on each call and stores it in spanCount before applying the grid formulas. The linear
 * case puts spacing on all sides, with a top gap only for the first item. headerCount shifts
 * positions before columns are computed, and subclasses can replace applyGridOffsets while reusing
 * the protected fields.
 */
package com.meldadex.code.adapter.recycler.decor.base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A {@link RecyclerView.ItemDecoration} that can be used for linear, grid
 * and staggered grid layout managers.
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    protected boolean includeEdge;
    protected int spacing;
    protected int spanCount;
    protected int headerCount;
    /**
     * 0 is linear, 1 is grid and 2 is staggered grid. Any other value sets no offsets.
     */
    private int layoutManagerType;

    /**
     * spanCount is not set here. It stays 0 until getItemOffsets reads it from a grid or staggered
     * grid layout manager.
     */
    public SpaceItemDecoration(int spacing, int headerCount, boolean includeEdge, @LayoutManager int type) {
        this.spacing = spacing;
        this.headerCount = headerCount;
        this.includeEdge = includeEdge;
        this.layoutManagerType = type;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Adds no drawing of its own, since this decoration only supplies offsets.
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 0: linear, 1: grid, 2: staggered grid
        switch (layoutManagerType) {
            case 0: {
                applyLinearOffsets(outRect, view, parent, state);
                break;
            }
            case 1: {
                // The cast assumes the RecyclerView's layout manager matches the configured type.
                // A mismatch throws ClassCastException.
                spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                applyGridOffsets(outRect, view, parent, state);
                break;
            }
            case 2: {
                spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
                applyGridOffsets(outRect, view, parent, state);
                break;
            }
        }
    }

    private void applyLinearOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        // Only layout position 0 gets a top gap, so neighbouring items are separated by one bottom
        // spacing rather than two.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }

    /**
     * Requires a positive spanCount, which getItemOffsets sets just before calling. The modulo and
     * divisions below depend on it.
     */
    protected void applyGridOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // item position
        int position = parent.getChildAdapterPosition(view) - headerCount;

        // Skip the first header item
        if (headerCount != 0 && position == -headerCount) {
            // position equals -headerCount only for adapter position 0, so only that item keeps
            // zero offsets. With headerCount above 1, later header items continue with negative
            // positions.
            return;
        }

        // column of the item
        int column = position % spanCount;
        // With spacing 30 and spanCount 3, column 0 gets 30 left and 10 right, column 1 gets 20
        // and 20, and column 2 gets 10 and 30. Every gap, edges included, is 30.
        if (includeEdge) {
            // spacing - column * ((1f / spanCount) * spacing)
            outRect.left = spacing - column * spacing / spanCount;
            // (column + 1) * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount;

            // Top edge
            if (position < spanCount) {
                // Only the first row gets a top gap. Later rows are separated by the previous
                // row's bottom spacing.
                outRect.top = spacing;

            }

            // Bottom edge
            outRect.bottom = spacing;
        } else {
            // column * ((1f / spanCount) * spacing)
            outRect.left = column * spacing / spanCount;
            // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            // Top edge
            if (position >= spanCount) {
                // Rows after the first get a top gap and no item gets a bottom gap, so no spacing
                // appears at the list's top or bottom edge.
                outRect.top = spacing;
            }
        }
    }

    /**
     * Kept only in source, and it declares no set of allowed values, so any int is accepted as the
     * type argument.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutManager {
        int type() default 0;
    }
}
