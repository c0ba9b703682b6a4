/*
 * Adds horizontal gaps between list items. The first item gets firstSpacing on its left, every
 * later item gets spacing on its left, and the last one also gets lastSpacing on its right.
 */
package com.meldadex.code.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int lastSpacing;
    private int firstSpacing;

    public SpacingItemDecoration(int spacing, int firstSpacing, int lastSpacing) {
        this.spacing = spacing;
        this.lastSpacing = lastSpacing;
        this.firstSpacing = firstSpacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int currentItem = parent.getChildLayoutPosition(view);
        int itemCount = parent.getLayoutManager().getItemCount();

        // With one item only the first-item rule applies, so no lastSpacing is added; with 3
        // items, position 2 gets spacing left and lastSpacing right.
        if (currentItem == 0) {
            outRect.left = firstSpacing;
        } else {
            outRect.left = spacing;
            if (itemCount - 1 == currentItem) {
                outRect.right = lastSpacing;
            }
        }
    }
}
