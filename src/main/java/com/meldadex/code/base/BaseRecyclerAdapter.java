/*
 * Generic adapter base that owns an ArrayList of rows and typed view holders, leaving holder
 * creation and binding to subclasses; its mutators differ in whether they notify the RecyclerView
 * themselves.
 */
package com.meldadex.code.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflate通用yRecycler
 *
 */
public abstract class BaseRecyclerAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    protected final LayoutInflater inflater;
    protected final Context context;
    public ArrayList<T> items = new ArrayList<>();


    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void removeItem(int position) {
        // Positions at or past the end are ignored.
        if (position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Changes the list without notifying, so the caller must issue the matching notify call before
     * the view next lays out.
     */
    public void removeItemSilently(int position) {
        if (position < items.size()) {
            items.remove(position);
        }
    }

    public void addItem(T item, int position) {
        // A position equal to the size appends; like removeItemSilently, this does not notify.
        if (position <= items.size()) {
            items.add(position, item);
        }
    }

    public void clearItems() {
        if (items.size() > 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void addAll(List<T> list) {
        if (list != null && list.size() > 0) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        // Notifies even for a null or empty list, so the view is emptied.
        notifyDataSetChanged();
    }
}
