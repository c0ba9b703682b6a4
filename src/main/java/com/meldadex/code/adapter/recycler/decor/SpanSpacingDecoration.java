/*
 * Places items across a fixed available width by giving each one left and right offsets chosen
 * from a per-position type map passed to setSpanTypes. Items of the city title layout get only the
 * edge offset on the left. Position 0 gets only the bottom offset. All other items get the bottom
 * offset, plus horizontal offsets when their type is 0, 1 or 2. Without a map, no item other than
 * a title gets a horizontal offset.
 */
package com.meldadex.code.adapter.recycler.decor;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.meldadex.code.R;

public class SpanSpacingDecoration extends RecyclerView.ItemDecoration {
    private int edgeSpacing;
    private int bottomSpacing;
    private int totalSpace;
    /**
     * Maps a layout position to type 0, 1 or 2. Positions missing from the map read as -1 and get
     * no horizontal offsets.
     */
    SparseIntArray spanTypes;

    /**
     * @param left 左间距
     * @param bottom 底间距
     * @param screenWidth 屏幕宽度
     * @param rightAndLeft 左右间距总和
     */
    public SpanSpacingDecoration(int left, int bottom, int screenWidth, int rightAndLeft) {
        this.edgeSpacing = left;
        this.bottomSpacing = bottom;
        // Width left after subtracting both side margins. For example, a screenWidth of 1080 with
        // a rightAndLeft of 80 gives 1000.
        this.totalSpace = screenWidth - rightAndLeft;
    }

    public void setSpanTypes(SparseIntArray spanTypes) {
        this.spanTypes = spanTypes;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The same layout position is used for both the view type lookup and the span map.
        int position = parent.getChildLayoutPosition(view);
        // The view type is compared against a layout resource id.
        if (parent.getAdapter().getItemViewType(position) == R.layout.item_city_title){
            outRect.left = edgeSpacing;
        } else {
            if (position != 0) {
                int type = -1;
                if (spanTypes != null && spanTypes.size() > 0) {
                    type = spanTypes.get(position, -1);
                }

                if (type == 0) {
                    outRect.left = edgeSpacing;
                    // Type 0 puts the edge spacing on the left and the rest on the right. With an
                    // edgeSpacing of 40 and a totalSpace of 1000, that is 40 left and 960 right.
                    outRect.right = totalSpace - edgeSpacing;
                } else if (type == 1) {
                    // Type 1 gives half of totalSpace to each side, 500 each in the same example.
                    outRect.right = outRect.left = totalSpace / 2;
                } else if (type == 2) {
                    outRect.right = edgeSpacing;
                    // Type 2 mirrors type 0: 960 left and 40 right.
                    outRect.left = totalSpace - edgeSpacing;
                }
                outRect.bottom = bottomSpacing;
            } else {
                outRect.left = 0;
                outRect.bottom = bottomSpacing;
            }

        }

    }
}
