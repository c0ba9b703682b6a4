/*
 * Lists WeedRank entries in a BaseAdapter and leaves each row's view and binding to
 * WeedRankHolder. Entries are appended with addRanks and dropped with clearRanks.
 */
package com.meldadex.code.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldadex.code.entity.WeedRank;
import com.meldadex.code.holder.WeedRankHolder;

import java.util.ArrayList;

public class WeedRankAdapter extends BaseAdapter {

    ArrayList<WeedRank> ranks;

    /**
     * The list is created on first use with room for 100; newRanks must not be null.
     */
    public void addRanks(ArrayList<WeedRank> newRanks) {
        if (ranks == null) {
            ranks = new ArrayList<>(100);
        }

        ranks.addAll(newRanks);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ranks == null ? 0 : ranks.size();
    }

    /**
     * Valid only for positions below getCount; before any ranks are added the list is null.
     */
    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder's itemView is returned as the row after the rank and its position are bound.
        WeedRankHolder holder = WeedRankHolder.obtain(parent, convertView);
        holder.bind(ranks.get(position), position);
        return holder.itemView;
    }

    /**
     * Drops the list, so getCount returns 0 and the next addRanks creates a new one; no redraw
     * happens when no list exists.
     */
    public void clearRanks() {
        if (ranks == null) {
            return;
        }

        ranks.clear();
        ranks = null;
        notifyDataSetChanged();
    }
}
