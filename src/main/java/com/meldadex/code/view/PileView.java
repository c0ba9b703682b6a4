/*
 * Draws a row of overlapping square images, up to visibleCount, and reserves the last slot for a
 * cover image when there are more items than fit. setData trims and copies the list, decides
 * hasCover, reverses the copy for direction 0 and makes sure visibleCount ImageViews from the
 * adapter are attached. onMeasure derives shownCount from the width. onLayout binds and positions
 * each shown slot, stepping itemSize minus overlap from the left for direction 0 or from the right
 * for direction 1. setAdapter must be called before setData, since without an adapter obtainChild
 * returns null and no children are added.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldadex.code.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PileView<T> extends ViewGroup {

    /**
     * Pixels each image overlaps its neighbour; the constructor resets it to 0 when it reaches
     * itemSize, which keeps the step itemSize - overlap positive and the division in onMeasure
     * valid.
     */
    private int overlap = 0;
    /**
     * True when the list was longer than visibleCount and a cover resource is set; one slot then
     * shows the cover.
     */
    private boolean hasCover;
    private int coverResId;
    private int visibleCount;
    /**
     * Number of slots laid out, computed in onMeasure and read in onLayout, so a layout pass
     * relies on the latest measure.
     */
    private int shownCount;
    private int direction;
    private int itemSize;
    /**
     * Pool of created image views, reused by index across setData calls.
     */
    private List<ImageView> childViews = new ArrayList<ImageView>();
    private List<T> items;
    private AvatarBinder<T> adapter;

    public PileView(Context context) {
        this(context, null);
    }

    public PileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PileView(Context context, AttributeSet attrs, int defaultAttr) {
        super(context, attrs, defaultAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PileView);
        overlap = (int) ta.getDimension(R.styleable.PileView_pileOverlap, 0);
        // The default of 50 is taken as raw pixels, since getDimension returns pixels and applies
        // no unit to the fallback.
        itemSize = (int) ta.getDimension(R.styleable.PileView_pileItemSize, 50);
        direction = ta.getInt(R.styleable.PileView_direction, 0);
        // -1 means no cover; hasCover requires a positive resource id.
        coverResId = ta.getResourceId(R.styleable.PileView_coverResId, -1);
        visibleCount = ta.getInt(R.styleable.PileView_visibleCount, 0);
        if (overlap >= itemSize) {
            overlap = 0;
        }

        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without items, the view measures empty.
        if (items == null || items.isEmpty()) {
            setMeasuredDimension(0, 0);
            return;
        }
        int avaliableSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft() - overlap;
        // n images need n*(itemSize-overlap)+overlap pixels; for a width of 300, no padding,
        // itemSize 50 and overlap 10: 290/40 = 7 fit, and a visibleCount of 5 gives shownCount 5.
        int fullVisibleCount = avaliableSize / (itemSize - overlap);
        // Each measurement shows as many slots as fit, up to visibleCount.
        shownCount = Math.min(visibleCount, fullVisibleCount);
        // The height is one item plus vertical padding, whatever the height spec says; the width
        // takes the full spec size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getPaddingTop() + getPaddingBottom() + itemSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (items == null || adapter == null) {
            return;
        }
        int width = right - left;
        for (int j = 0; j < shownCount; j++) {
            layoutChild(j, width);
        }
    }

    private void layoutChild(int j, int width) {
        ImageView view = (ImageView) getChildAt(j);
        // Direction 1 fills from the right, slot 0 being rightmost. With a cover, slot 0 shows it
        // and slot j shows items[size-j]: with 3 kept items, slots 1..3 show items 2, 1 and 0.
        // Without a cover, slot j shows items[size-1-j], and slots past the list return before
        // layout.
        if (direction == 1) {
            if (hasCover) {
                if (j == 0) {
                    view.setImageResource(coverResId);
                } else {
                    int m = items.size() - j;
                    adapter.bindImage(getContext(), view, items.get(m));
                }
            } else {
                int m = items.size() - 1 - j;
                if (m < 0) {
                    return;
                }
                adapter.bindImage(getContext(), view, items.get(m));
            }

        } else if (j == shownCount - 1 && hasCover) {
            view.setImageResource(coverResId);
        } else {
            // Slots with no item are neither bound nor positioned.
            if (j >= items.size()) {
                return;
            }
            adapter.bindImage(getContext(), view, items.get(j));
        }

        int left, right;
        if (direction == 1) {
            // For example, width 300, no padding, itemSize 50, overlap 10 and j=2: right = 300 -
            // 80 = 220 and left = 170.
            right = width - (getPaddingRight() + (itemSize - overlap) * j);
            left = right - itemSize;
        } else {
            // Same numbers from the left: j=2 gives left 80 and right 130.
            left = getPaddingLeft() + (itemSize - overlap) * j;
            right = left + itemSize;
        }

        view.layout(left, getPaddingTop(), right, getPaddingTop() + itemSize);
    }

    public void setData(List<T> items) {
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // For example, visibleCount 4 and 6 items with a cover set: hasCover is true, so only the
        // first 3 items are kept.
        hasCover = items.size() > visibleCount && coverResId > 0;
        int avaliableSize = hasCover ? visibleCount - 1 : visibleCount;
        // A copy, so the reverse below leaves the caller's list as it is.
        if (items.size() > avaliableSize) {
            this.items = new ArrayList<T>(items.subList(0, avaliableSize));
        } else {
            this.items = new ArrayList<T>(items);
        }
        if (direction == 0) {
            Collections.reverse(this.items);
        }
        // visibleCount children are prepared whatever the item count; onLayout's index checks
        // handle the unfilled slots.
        for (int i = 0; i < visibleCount; i++) {
            ImageView child = obtainChild(i);
            if (child == null) {
                return;
            }
            // A pooled view is added only once; later setData calls reuse it in place.
            if (child.getParent() == null) {
                addView(child, generateDefaultLayoutParams());
            }
        }
        requestLayout();
    }

    private ImageView obtainChild(int i) {
        ImageView view;
        if (i < childViews.size()) {
            view = childViews.get(i);
        } else if (adapter != null) {
            view = adapter.createImageView(getContext());
            childViews.add(view);
        } else {
            return null;
        }
        return view;
    }

    public void setAdapter(AvatarBinder<T> binder) {
        adapter = binder;
    }

}
