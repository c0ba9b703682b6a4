/*
 * Builds rows for a user search list by reusing a recycled row's SearchUserHolder or inflating a
 * new one, then binds the search keyword and the item at the given position.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.holder.SearchUserHolder;

public class SearchUserAdapter2 extends TopTypeAdapter {
    public SearchUserAdapter2(Context context) {
        super(context);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        View view;
        SearchUserHolder holder;
        // A recycled row is expected to carry its SearchUserHolder as its tag; a new row gets a
        // fresh holder wired by initViews.
        if (convertView == null) {
            holder = new SearchUserHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_search_user, parent, false);
            holder.initViews(view);
        } else {
            view = convertView;
            holder = (SearchUserHolder) view.getTag();
        }

        // The inherited title serves as the search keyword, and the holder reads the row's data
        // from items by position.
        holder.setSearchKeyword(title);
        holder.setData(context, items, position);

        return view;
    }
}
