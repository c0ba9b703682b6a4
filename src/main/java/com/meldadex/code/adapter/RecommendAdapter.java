/*
 * Shows UserTalentShareContentList entries in a ListView through TalentFollowHolder. Each row is
 * bound with style 1 and tagged with the source "recommend_page_concern". setItems swaps in the
 * caller's list and refreshes.
 */
package com.meldadex.code.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldadex.code.entity.UserTalentShareContentList;
import com.meldadex.code.holder.TalentFollowHolder;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter {
    private ArrayList<UserTalentShareContentList> items = new ArrayList<>(20);

    public void setItems(ArrayList<UserTalentShareContentList> items) {
        // Keeps the caller's list by reference, so later changes to it appear after the next
        // refresh.
        this.items = items;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Creating or reusing the holder from convertView is left to TalentFollowHolder.create.
        TalentFollowHolder holder = TalentFollowHolder.create(convertView, parent);
        convertView = holder.itemView;
        holder.setSourceTag("recommend_page_concern");
        holder.bindWithStyle(items.get(position), 1);
        return convertView;
    }
}
