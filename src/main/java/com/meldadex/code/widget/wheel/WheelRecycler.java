package com.meldadex.code.widget.wheel;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycler stores cached and previously displayed views
 */
public class WheelRecycler {
    // references to wheel view
    private WheelView wheel;

    // Cached list of items
    private List<View> cachedItems;

    // Cached list of empty views
    private List<View> recycledItems;

    /**
     * Constructs a new instance of WheelRecycler
     *
     * @param wheel the wheel view
     */
    public WheelRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Recycles items from the specified layout.
     *
     * @param layout        the layout to recycle
     * @param firstItemIndex        the current first item index
     * @param range the range of current wheel to recycle
     * @return the current first item id
     */
    public int recycleItems(LinearLayout layout, int firstItemIndex, WheelRange range) {
        // The nth child stands for item firstItemIndex + n. index advances for every child,
        // removed or kept.
        int index = firstItemIndex;
        int i = 0;
        while (i < layout.getChildCount()) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                // Only removals at the front shift the first index. For example, first 2, range
                // 3..5 and children 2..6 remove 2 and 6 and return 3.
                if (i == 0) { // first item
                    firstItemIndex++;
                }
            } else {
                i++;
            }
            index++;
        }
        return firstItemIndex;
    }

    /**
     * Gets item view
     *
     * @return the cached view
     */
    public View getCachedItem() {
        // Returns views of real items; empty padding views come from getRecycledItem.
        return pollFirstView(cachedItems);
    }

    /**
     * Gets empty item view
     *
     * @return the cached empty view
     */
    public View getRecycledItem() {
        return pollFirstView(recycledItems);
    }

    /**
     * Clears all views
     */
    public void clearAll() {
        if (cachedItems != null) {
            cachedItems.clear();
        }
        if (recycledItems != null) {
            recycledItems.clear();
        }
    }

    /**
     * Adds view to specified cache. Creates a cache list if it is null.
     *
     * @param view  the view to add
     * @param cache the cache list
     * @return the cache list
     */
    private List<View> addToList(View view, List<View> cache) {
        // Lists are created lazily, so the caller must store the returned list.
        if (cache == null) {
            cache = new LinkedList<>();
        }
        cache.add(view);
        return cache;
    }

    /**
     * Adds view to cache. Determines view type (item view or empty one) by index
     *
     * @param view   the view to add
     * @param index the index of view
     */
    private void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();
        // Out-of-range indices only mean empty padding views on a non-cyclic wheel. On a cyclic
        // wheel they wrap to real items.
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            // empty view
            recycledItems = addToList(view, recycledItems);
        } else {
            // item view
            while (index < 0) {
                index = count + index;
            }
            index %= count;
            cachedItems = addToList(view, cachedItems);
        }
    }

    /**
     * Removes first view from cache list and returns it
     *
     * @param cache the cache list
     * @return the first view or null
     */
    private View pollFirstView(List<View> cache) {
        // Takes the oldest view first. Returns null when the list is empty or was never created.
        if (cache != null && cache.size() > 0) {
            View view = cache.get(0);
            cache.remove(0);
            return view;
        }

        return null;
    }
}
