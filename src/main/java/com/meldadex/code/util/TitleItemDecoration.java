package com.meldadex.code.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.callback.SuspensionItem;

import java.util.List;

/**
 * Group titles (an item's suspension tag) drawn above the first item of each group, with the
 * current group's title pinned at the top. The first headerCount adapter rows have no data item.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    private List<? extends SuspensionItem> data;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private int titleHeight;
    private int titleBgColor = 0xfff8f8f8;
    private int titleFontColor = 0xff999999;
    private int headerCount;
    private final int paddingLeft;

    public TitleItemDecoration(Context context, List<? extends SuspensionItem> data) {
        this.data = data;
        float density = context.getResources().getDisplayMetrics().density;
        titleHeight = (int) (30 * density);
        paddingLeft = (int) (15 * density);
        paint.setTextSize(14 * density);
    }

    public TitleItemDecoration setTitleHeight(int height) {
        titleHeight = height;
        return this;
    }

    public TitleItemDecoration setTitleBgColor(int color) {
        titleBgColor = color;
        return this;
    }

    public TitleItemDecoration setTitleFontSize(int size) {
        paint.setTextSize(size);
        return this;
    }

    public TitleItemDecoration setTitleTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public TitleItemDecoration setTitleFontColor(int color) {
        titleFontColor = color;
        return this;
    }

    public TitleItemDecoration setHeaderCount(int count) {
        headerCount = count;
        return this;
    }

    public TitleItemDecoration setData(List<? extends SuspensionItem> data) {
        this.data = data;
        return this;
    }

    private String tagAt(int dataPos) {
        if (data == null || dataPos < 0 || dataPos >= data.size() || !data.get(dataPos).isShowSuspension()) {
            return null;
        }
        return data.get(dataPos).getSuspensionTag();
    }

    private boolean startsGroup(int dataPos) {
        String tag = tagAt(dataPos);
        // A tagged item starts a group when it is first, or when the previous item's tag differs
        // or is hidden (null), so hidden items split groups.
        return tag != null && (dataPos == 0 || !tag.equals(tagAt(dataPos - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Header rows and views with no adapter position (-1) both come out negative here, so
        // tagAt returns null and they get no title space.
        int pos = parent.getChildAdapterPosition(view) - headerCount;
        outRect.set(0, startsGroup(pos) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child) - headerCount;
            if (startsGroup(pos)) {
                // Drawn into the strip getItemOffsets reserved above this child, so onDraw and
                // getItemOffsets must use the same startsGroup test.
                drawTitle(c, parent, child.getTop() - titleHeight, tagAt(pos));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int pos = parent.getChildAdapterPosition(first) - headerCount;
        String tag = tagAt(pos);
        if (tag == null) {
            return;
        }
        int top = 0;
        String next = tagAt(pos + 1);
        // Only when the next item starts another group does the pinned title get pushed up by the
        // incoming one.
        if (next != null && !next.equals(tag) && first.getBottom() < titleHeight) {
            // With titleHeight 90 and first.getBottom() 40, top is -50, so only the bottom 40 px
            // of the pinned title stay visible.
            top = first.getBottom() - titleHeight;
        }
        drawTitle(c, parent, top, tag);
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        // The paint is shared between background and text, so its colour is set again before each
        // fill.
        paint.setColor(titleBgColor);
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, paint);
        paint.setColor(titleFontColor);
        paint.getTextBounds(tag, 0, tag.length(), bounds);
        // The baseline is placed half the text height below the strip's middle. With top 0,
        // titleHeight 90 and bounds height 30, the baseline is at 60.
        c.drawText(tag, parent.getPaddingLeft() + paddingLeft, top + titleHeight / 2f + bounds.height() / 2f, paint);
    }
}
