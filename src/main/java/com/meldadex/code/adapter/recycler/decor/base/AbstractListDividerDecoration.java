/*
 * Supplies the list defaults of a 0.5 dp divider in the colorDivider color. It also turns the
 * per-view hooks into per-item ones. For each child it takes the adapter position minus one,
 * checks that the result lies inside the adapter, and passes that index and its view type to
 * computeOffset or drawDivider. A subclass that tests both hooks the same way therefore gets a gap
 * and a line for the same children.
 */
package com.meldadex.code.adapter.recycler.decor.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.R;

public abstract class AbstractListDividerDecoration extends AbstractDividerDecoration {
        public AbstractListDividerDecoration(final Context context) {
                super(context);
        }

        @Override
        protected float getDividerSize() {
                return 0.5f;
        }

        @Override
        protected int getDividerColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorDivider);
        }

        @Override
        protected void computeOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
                // Shifting by one hands subclasses the item before this child. For example, the
                // child at adapter position 3 is reported as position 2, with item 2's view type.
                // Position 0 gives -1 and is skipped, and a child with position -1 gives -2 and is
                // skipped too.
                int position = parent.getChildAdapterPosition(view) - 1;
                RecyclerView.Adapter adapter = parent.getAdapter();
                if (adapter != null){
                        int count = adapter.getItemCount();
                        // Keeps getItemViewType within 0 to count-1 and leaves outRect zero
                        // otherwise.
                        if (count > 0 && position >= 0 && position <= count - 1) {
                                computeOffset(outRect, position, adapter.getItemViewType(position), adapter);
                        }
                }

        }

        @Override
        protected void drawDividers(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
                final int size = parent.getChildCount();
                RecyclerView.Adapter adapter = parent.getAdapter();
                // Draws nothing if no adapter is set, like computeOffsets.
                if (adapter == null){
                        return;
                }
                int count = adapter.getItemCount();
                if (count == 0){
                        return;
                }
                // Only attached children are visited, so lines are drawn only for items currently
                // laid out.
                for (int i = 0; i < size; i++) {
                        final View child = parent.getChildAt(i);
                        // Uses the same shift and bounds as computeOffsets, so drawDivider sees
                        // the same index and type that computeOffset saw for this child.
                        int position = parent.getChildAdapterPosition(child) - 1;
                        if (position >= 0 && position <= count - 1) {
                                drawDivider(c, parent, child, adapter.getItemViewType(position), position);
                        }
                }
        }

        protected abstract void computeOffset(final Rect outRect, int position, int viewType, RecyclerView.Adapter adapter);

        protected abstract void drawDivider(final Canvas c, final RecyclerView parent, final View child, int viewType, int position);
}
