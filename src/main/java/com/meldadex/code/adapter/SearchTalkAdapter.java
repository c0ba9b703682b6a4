/*
 * Lists search results in the item_search_talk layout and hands all binding to a
 * SearchChannelHolder. The holder gets the current keyword, the value 2, the whole item list and
 * the row position.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.holder.SearchChannelHolder;

public class SearchTalkAdapter extends BaseListAdapter<BaseLists> {

    private String keyword;

    public SearchTalkAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        SearchChannelHolder holder;
        if (convertView == null){
            itemView = LayoutInflater.from(context).inflate(R.layout.item_search_talk, parent, false);
            holder = new SearchChannelHolder();
            holder.initViews(itemView);
        } else {
            holder = (SearchChannelHolder) convertView.getTag();
        }

        // The search info is set before setData on every bind, so a keyword from setKeyword
        // reaches each row when it is redrawn.
        holder.setSearchInfo(keyword, 2);
        holder.setData(context, items, position);
        return itemView;
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

}
