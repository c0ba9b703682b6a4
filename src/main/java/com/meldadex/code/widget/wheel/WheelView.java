package com.meldadex.code.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldadex.code.widget.wheel.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems rows of the adapter around the current item, scrolls
 * and flings by touch, settles on a row and tells the listeners when the current item changes.
 */
public class WheelView extends View {
    /**
     * scrollingOffset is the pixel drag away from the centred row; firstItem is the adapter index
     * of itemsLayout's first child.
     */
    private int currentItem, visibleItems = 5, itemHeight, scrollingOffset, firstItem;
    private boolean scrollingPerformed;
    private WheelAdapter viewAdapter;
    private LinearLayout itemsLayout;
    private final WheelRecycler recycler = new WheelRecycler(this);
    private final List<WheelListener> changingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private final WheelScroller scroller;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(2);
        scroller = new WheelScroller(context, new WheelScroller.ScrollListener() {
            @Override
            public void onScrollStarted() {
                scrollingPerformed = true;
            }

            @Override
            public void onScrolled(int delta) {
                doScroll(delta);
                int height = getHeight();
                // Offset is clamped to ±view height and the fling stops there.
                if (scrollingOffset > height) {
                    scrollingOffset = height;
                    scroller.stop();
                } else if (scrollingOffset < -height) {
                    scrollingOffset = -height;
                    scroller.stop();
                }
            }

            @Override
            public void onScrollFinished() {
                // Any offset over 1 px is handed back to the scroller so the wheel settles on a
                // row.
                if (Math.abs(scrollingOffset) > 1) scroller.scroll(scrollingOffset, 0);
            }

            @Override
            public void onScrollEnded() {
                scrollingPerformed = false;
                // Offset is cleared only once scrolling has fully ended.
                scrollingOffset = 0;
                invalidate();
            }
        });
    }

    public WheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelAdapter adapter) {
        if (viewAdapter != null) viewAdapter.unregisterDataSetObserver(dataObserver);
        viewAdapter = adapter;
        if (viewAdapter != null) viewAdapter.registerDataSetObserver(dataObserver);
        // A new adapter always resets the selection to item 0 without notifying listeners.
        currentItem = 0;
        invalidateWheel(true);
    }

    /** This wheel never wraps round: it stops at its first and last items. */
    public boolean isCyclic() {
        return false;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = count();
        // Empty data, out-of-range indexes and the current index are ignored, so listeners hear
        // only real changes.
        if (count == 0) return;
        if (index < 0 || index >= count) return;
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        invalidate();
        // Iterates a copy so a listener may add listeners during notification without a
        // ConcurrentModificationException.
        for (WheelListener listener : new ArrayList<>(changingListeners)) listener.onWheelChanged(this, old, index);
    }

    public void addChangingListener(WheelListener listener) {
        changingListeners.add(listener);
    }

    private int count() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            // On invalidation every cached row is dropped; on a plain change rows are only
            // recycled.
            recycler.clearAll();
            if (itemsLayout != null) itemsLayout.removeAllViews();
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            recycler.recycleItems(itemsLayout, firstItem, new WheelRange());
        }
        // Zero forces the row height to be read again from the first row on next use.
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    private int getItemHeight() {
        if (itemHeight != 0) return itemHeight;
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
            if (itemHeight != 0) return itemHeight;
        }
        // Fallback before rows are measured: view height / visibleItems, e.g. 250 / 5 = 50.
        return getHeight() / Math.max(1, visibleItems);
    }

    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight(), itemCount = count();
        if (height == 0 || itemCount == 0) return;
        // With rows of 50 and offset 130: steps 2, fix 30 (over half a row, so kept); the branch
        // below moves one more row, steps 3, and the offset left is 130 − 150 = −20.
        int steps = scrollingOffset / height, pos = currentItem - steps, fix = scrollingOffset % height;
        if (Math.abs(fix) <= height / 2) fix = 0;
        // The ends clamp: steps becomes exactly the distance to the first or last item.
        if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            steps = currentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && fix > 0) {
            pos--;
            steps++;
        } else if (pos < itemCount - 1 && fix < 0) {
            pos++;
            steps--;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) setCurrentItem(pos); else invalidate();
        scrollingOffset = offset - steps * height;
        if (scrollingOffset > getHeight()) scrollingOffset = scrollingOffset % getHeight() + getHeight();
    }

    private WheelRange itemsRange() {
        // Height is at least 1 to avoid dividing by zero; rows are added above and below until
        // they cover the view, e.g. rows 50 and view 250 give 5 rows starting at currentItem − 2.
        int height = Math.max(1, getItemHeight()), first = currentItem, n = 1;
        while (n * height < getHeight()) {
            first--;
            n += 2;
        }
        if (scrollingOffset != 0) {
            // While scrolling, one extra row on the revealed side, and first shifts by whole rows
            // of offset.
            if (scrollingOffset > 0) first--;
            n++;
            first -= scrollingOffset / height;
        }
        return new WheelRange(first, n);
    }

    private View itemView(int index) {
        int count = count();
        // Null only when there is no data; callers stop adding rows.
        if (count == 0) return null;
        // Indexes outside the data get empty rows so the first and last items can still sit in the
        // centre.
        if (index < 0 || index >= count) return viewAdapter.getEmptyItemView(recycler.getRecycledItem(), itemsLayout);
        return viewAdapter.getItemView(index, recycler.getCachedItem(), itemsLayout);
    }

    /** Fills itemsLayout with the rows of the visible range, reusing rows that left it. */
    private void rebuildItems() {
        WheelRange range = itemsRange();
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            firstItem = recycler.recycleItems(itemsLayout, firstItem, range);
        }
        // Reuse is impossible when the layout is empty or firstItem falls outside the new range,
        // so it starts over.
        if (itemsLayout.getChildCount() == 0 || firstItem < range.getStart() || firstItem > range.getEnd()) {
            itemsLayout.removeAllViews();
            firstItem = range.getStart();
        }
        // Prepends rows from just above the current first row up to the start of the range.
        for (int i = firstItem - 1; i >= range.getStart(); i--) {
            View view = itemView(i);
            if (view == null) break;
            itemsLayout.addView(view, 0);
            firstItem = i;
        }
        for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getEnd(); i++) {
            View view = itemView(i);
            if (view == null) {
                // Keeps firstItem past leading indexes that produced no row.
                if (itemsLayout.getChildCount() == 0) firstItem = i + 1;
                continue;
            }
            itemsLayout.addView(view);
        }
        int width = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        // Exact width and unlimited height give each row its natural height, which getItemHeight
        // reads.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // itemsLayout is never attached; it is laid out here and drawn by hand in onDraw.
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height the wheel is one row's height × visibleItems, capped by AT_MOST,
        // e.g. 40 × 5 = 200.
        if (count() > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The probe row uses a throwaway parent and no recycled view.
            View probe = viewAdapter.getItemView(0, null, new LinearLayout(getContext()));
            probe.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            probe.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = probe.getMeasuredHeight() * visibleItems;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count() == 0) return;
        rebuildItems();
        int height = getItemHeight();
        canvas.save();
        // Centres the current row: currentItem 7, firstItem 5, rows 50, view 250 gives 2×50 + (50
        // − 250)/2 = 0, putting that row at 100..150, around the middle at 125.
        int top = (currentItem - firstItem) * height + (height - getHeight()) / 2;
        canvas.translate(getPaddingLeft(), -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        // The two lines bracket the centre row.
        float y1 = (getHeight() - height) / 2f, y2 = y1 + height;
        canvas.drawLine(0, y1, getWidth(), y1, linePaint);
        canvas.drawLine(0, y2, getWidth(), y2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when disabled or empty, so parents do not receive them.
        if (!isEnabled() || count() == 0) return true;
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Once moving, parents may not take the gesture, e.g. a scrolling list.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !scrollingPerformed) {
            int distance = (int) event.getY() - getHeight() / 2;
            // A tap rounds its distance from centre to whole rows: with rows of 50, a tap 80 px
            // below gives (80 + 25) / 50 = 2.
            int items = (distance + (distance > 0 ? 1 : -1) * getItemHeight() / 2) / Math.max(1, getItemHeight());
            if (items != 0) scroller.scroll(items * getItemHeight(), 300);
        }
        return scroller.onTouchEvent(event);
    }
}
