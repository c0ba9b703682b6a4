/*
 * Lists user search results in the item_search_user layout. A SearchUserHolder is created per
 * inflated view and read back from the tag on reuse. It gets the whole list plus the position and
 * binds that row's item itself.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.holder.SearchUserHolder;

public class SearchUserAdapter extends BaseListAdapter<BaseLists> {

    public SearchUserAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchUserHolder holder = null;
        View itemView = convertView;
        if (convertView == null){
            holder = new SearchUserHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.item_search_user, parent, false);
            holder.initViews(itemView);
        } else {
            holder = (SearchUserHolder) convertView.getTag();
        }

        // The whole list goes to the holder with the position, not just the item at that position.
        holder.setData(context, items, position);
        return itemView;
    }
}
