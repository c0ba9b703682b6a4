/*
 * Feeds a ListView with MemberEnshrine rows that are appended page by page through addItems.
 * getView lets MemberEnshrineHolder reuse or inflate the row view and then bind the item.
 */
package com.meldadex.code.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldadex.code.entity.MemberEnshrine;
import com.meldadex.code.holder.MemberEnshrineHolder;

import java.util.ArrayList;

public class MemberEnshrineAdapter extends BaseAdapter {

    /**
     * 50 is only the starting capacity, and the list grows past it.
     */
    ArrayList<MemberEnshrine> items = new ArrayList<>(50);

    public void addItems(ArrayList<MemberEnshrine> memberEnshrines, boolean isFirst) {
        // A first page replaces the old rows, even when it is empty or null.
        if (isFirst) items.clear();
        if (memberEnshrines != null) items.addAll(memberEnshrines);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return MemberEnshrineHolder.obtain(convertView, parent).bind(parent.getContext(), items.get(position));
    }
}
