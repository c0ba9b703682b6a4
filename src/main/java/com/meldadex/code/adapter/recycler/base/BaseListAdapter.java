/*
 * Keeps a RecyclerView adapter's rows in one list, and the item count is the size of that list.
 * setItems replaces the contents and addItems appends to them, and both redraw the whole list with
 * notifyDataSetChanged.
 */
package com.meldadex.code.adapter.recycler.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<D> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * 设置items
     *
     * @param items items
     */
    public void setItems(List<D> items) {
        // Expects a non-null list; an empty one simply empties the adapter and redraws it.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * 添加items
     *
     * @param items items
     */
    public void addItems(List<D> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
