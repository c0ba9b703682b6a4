/*
 * A ListView adapter for picture-text detail entries. It inflates each row once, keeps its
 * LivePicCharacterHolder in the view's tag for reuse, and binds by handing the holder the position
 * together with the whole item list.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.LivePicCharacterDetail;
import com.meldadex.code.holder.LivePicCharacterHolder;

import java.util.ArrayList;

/**
 * 图文详情 page
 */

public class LivePicCharacterAdapter extends BaseListAdapter<LivePicCharacterDetail> {

    public LivePicCharacterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LivePicCharacterHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live_picture_character_detail, parent, false);
            holder = new LivePicCharacterHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (LivePicCharacterHolder) view.getTag();
        }
        // The cast requires items to be an ArrayList, because the holder receives the full list
        // rather than a single entry.
        holder.bind(position, (ArrayList<LivePicCharacterDetail>) items);
        return view;
    }
}
