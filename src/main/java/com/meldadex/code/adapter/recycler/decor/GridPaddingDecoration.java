/*
 * Gives every grid item 10 dp on the left and 6 dp above and below, converting each value through
 * the parent's context on every call, and adds 10 dp on the right only for items whose adapter
 * position modulo 4 is 3.
 */
package com.meldadex.code.adapter.recycler.decor;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.util.StringUtils;

public class GridPaddingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        outRect.left = StringUtils.dpToPx(parent.getContext(), 10);
        outRect.top = StringUtils.dpToPx(parent.getContext(), 6);
        outRect.bottom = StringUtils.dpToPx(parent.getContext(), 6);

        // Positions 3, 7 and 11 get the extra right offset. A child with no adapter position (-1)
        // gives remainder -1 and gets none.
        if (position % 4 == 3) {
            outRect.right = StringUtils.dpToPx(parent.getContext(), 10);
        }
    }

    public GridPaddingDecoration(Context context) {
    }
}
