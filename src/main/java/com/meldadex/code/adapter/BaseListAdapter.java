/*
 * Keeps a list of items behind an Android BaseAdapter so that subclasses only need to supply
 * getView. Every mutator takes the private lock while it changes items, recreates the list if it
 * is null, and calls notifyDataSetChanged after leaving the lock so attached list views redraw.
 * After clear the list is null, so the readers treat null as empty until the next add.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Guards every structural change to items; the readers such as getCount and getItem do not
     * take it.
     */
    private final Object lock = new Object();

    protected Context context;

    protected List<T> items;

    /**
     * -1 means no row is selected; setSelectedPosition stores it and this class never reads it.
     */
    public int selectedPosition = -1;


    public BaseListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<T>();
    }

    /**
     * 是否是最后一个
     */
    public boolean isLastPosition(int position) {
        // An empty or null list counts as its own last position, so position 0 of an empty list
        // returns true.
        if (items == null || items.size() == 0) {
            return true;
        } else {
            return (items.size() - 1 != position) ? false : true;
        }
    }

    public int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    public Object getItem(int position) {
        // A position at or past the end gives null rather than an IndexOutOfBoundsException.
        if (items == null || items.size() == 0 || items.size() <= position) {
            return null;
        }
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void add(T object) {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<T>();
            }
            items.add(object);
        }
        notifyDataSetChanged();
    }


    public void insert(T object, int index) {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<T>();
            }
            items.add(index, object);
        }
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        // A null or empty collection leaves the list as it is but still triggers a redraw.
        if (collection != null && collection.size() != 0) {
            synchronized (lock) {
                if (items == null) {
                    items = new ArrayList<T>();
                }
                items.addAll(collection);
            }
        }

        notifyDataSetChanged();
    }

    public void addAll(T... items) {
        synchronized (lock) {
            if (this.items == null) {
                this.items = new ArrayList<T>();
            }
            Collections.addAll(this.items, items);
        }
        notifyDataSetChanged();
    }

    public void remove(T item) {
        synchronized (lock) {
            if (items == null) {
                return;
            }
            items.remove(item);
        }
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        synchronized (lock) {
            if (items == null) {
                return;
            }
            // This uses the index overload of List.remove, so an out-of-range position throws.
            items.remove(position);
        }
        notifyDataSetChanged();
    }


    public void clear() {
        if (items == null) {
            return;
        }
        synchronized (lock) {
            items.clear();
            // The list is dropped rather than kept empty; the next add, insert or addAll creates a
            // fresh one.
            items = null;
        }
        notifyDataSetChanged();
    }

    /**
     * 当用于需要选中状态时，设置选中item的position
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
