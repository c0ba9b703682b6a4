/*
 * Backs a plain list of HotEnshrine rows with no header, title or empty state. updateEnshrines
 * appends a page or, with needClear, replaces the contents, then notifies the list.
 */
package com.meldadex.code.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.holder.HotEnshrineHolder;

import java.util.ArrayList;
import java.util.List;

public class HotEnshrineAdapter extends BaseAdapter {

    public List<HotEnshrine> enshrines = new ArrayList<>(40);

    public void updateEnshrines(List<HotEnshrine> items, boolean needClear) {
        if (needClear) {
            this.enshrines.clear();
        }
        this.enshrines.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.enshrines.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end instead of throwing, while getView indexes the list directly.
        return enshrines.isEmpty() || enshrines.size() <= position ? null : enshrines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        final HotEnshrineHolder holder = HotEnshrineHolder.obtain(convertView, parent);
        rootView = holder.itemView;
        // True only for the final row; with 5 items that is position 4. Unlike EnshrineAdapter,
        // which passes the negated flag to bind, this passes it unchanged.
        boolean isLastPosition = position == enshrines.size() - 1;
        holder.bind(enshrines.get(position), position, isLastPosition);
        return rootView;
    }
}
