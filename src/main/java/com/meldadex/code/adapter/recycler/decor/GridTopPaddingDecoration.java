/*
 * Adds 10 dp above every item, and 10 dp on the left of every item except those at adapter
 * positions divisible by 4 (0, 4, 8 and so on), which get only the top offset.
 */
package com.meldadex.code.adapter.recycler.decor;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.util.StringUtils;

public class GridTopPaddingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Position 4 takes this branch and gets no left offset, while position 5 gets both. A
        // child with position -1 gives remainder -1 and falls into the else branch.
        if (position % 4 == 0) {
            outRect.top = StringUtils.dpToPx(parent.getContext(), 10);
        } else {
            // GridLayoutManager设置左上的间距
            outRect.left = StringUtils.dpToPx(parent.getContext(), 10);
            outRect.top = StringUtils.dpToPx(parent.getContext(), 10);
        }
    }

    public GridTopPaddingDecoration(Context context) {
    }
}
