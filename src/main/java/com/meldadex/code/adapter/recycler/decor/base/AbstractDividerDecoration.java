/*
 * Base for decorations that reserve space and paint dividers. It builds one anti-aliased paint and
 * a pixel divider height from a color and dp size supplied by subclasses. It then passes
 * RecyclerView's offset and draw callbacks on to abstract hooks. Both callbacks are final, so
 * subclasses change behavior only through computeOffsets and drawDividers.
 */
package com.meldadex.code.adapter.recycler.decor.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.util.StringUtils;

public abstract class AbstractDividerDecoration extends RecyclerView.ItemDecoration {
        protected Paint dividerPaint = new Paint();
        protected final int dividerSize;

        /**
         * getDividerColor and getDividerSize run inside this constructor, before subclass fields
         * are initialized, so their overrides must not read subclass state.
         */
        public AbstractDividerDecoration(Context context) {
                dividerPaint.setAntiAlias(true);
                dividerPaint.setColor(getDividerColor(context));
                dividerSize = StringUtils.dpToPx(context, getDividerSize());
        }

        @Override
        public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
                // The super call zeroes outRect before computeOffsets fills in its sides.
                super.getItemOffsets(outRect, view, parent, state);
                computeOffsets(outRect, view, parent, state);
        }

        @Override
        public final void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
                // onDraw paints before the item views, so a divider shows only where no child
                // covers it, such as a reserved offset.
                drawDividers(c, parent, state);
        }

        protected abstract float getDividerSize();

        @ColorInt
        protected abstract int getDividerColor(Context context);

        protected abstract void computeOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state);

        protected abstract void drawDividers(final Canvas c, final RecyclerView parent, final RecyclerView.State state);
}
