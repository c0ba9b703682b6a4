/*
 * Spaces items in a two-column pattern, but only items whose preceding adapter item has view type
 * 33; all other items get no offsets. It runs on the grid path of SpaceItemDecoration. That path
 * reads spanCount from the GridLayoutManager before calling applyGridOffsets, and this class
 * overrides applyGridOffsets.
 */
package com.meldadex.code.adapter.recycler.decor;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.adapter.recycler.base.BaseListAdapter;
import com.meldadex.code.adapter.recycler.decor.base.SpaceItemDecoration;

public class HalfSpaceGridDecoration extends SpaceItemDecoration {
    private final int halfSpacing;

    public HalfSpaceGridDecoration(int spacing) {
        // One header item, edges included, grid layout manager. halfSpacing truncates, so a
        // spacing of 10 gives 5 and a spacing of 7 gives 3.
        super(spacing, 1, true, 1);
        this.halfSpacing = spacing / 2;
    }

    @Override
    protected void applyGridOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Index of the item before this view. The child at position 0 gives -1 and fails the range
        // check below.
        int previousPosition = parent.getChildAdapterPosition(view) - 1;
        BaseListAdapter adapter = (BaseListAdapter) parent.getAdapter();
        if (adapter != null) {
            int count = adapter.getItemCount();
            // Only items whose preceding item has view type 33 are spaced
            if (count > 0 && previousPosition >= 0 && previousPosition <= count - 1
                    && adapter.getItemViewType(previousPosition) == 33) {
                int column = parent.getChildAdapterPosition(view) - headerCount;

                // Skip the first header item
                if (headerCount != 0 && column == -headerCount) {
                    return;
                }

                // The parity of the index after the header picks the side. With spacing 20, even
                // items get 20 left and 5 right, and odd items get 5 left and 20 right.
                boolean start = column % 2 == 0;

                if (start) {
                    outRect.left = spacing;
                    outRect.right = spacing / 4;
                } else {
                    outRect.left = spacing / 4;
                    outRect.right = spacing;
                }

                // Top edge
                if (column < spanCount) {
                    // Only items whose index is below spanCount get halfSpacing on top. Every
                    // spaced item gets halfSpacing at the bottom.
                    outRect.top = halfSpacing;
                }

                // Bottom edge
                outRect.bottom = halfSpacing;
            }
        }
    }
}
