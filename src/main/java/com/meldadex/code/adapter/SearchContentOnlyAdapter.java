/*
 * Shows every search result row in the single image feed layout. Each BaseLists item is bound
 * through a FeedImageHolder that is created when the view is first inflated and read back from the
 * view's tag on reuse.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.holder.FeedImageHolder;

public class SearchContentOnlyAdapter extends BaseListAdapter<BaseLists> {

    private String keyword;

    public SearchContentOnlyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        FeedImageHolder feedImageHolder = null;
        // The holder is created and given the view once per inflated view, so reused rows skip
        // inflation and view lookup.
        if (convertView == null){
            itemView = LayoutInflater.from(context).inflate(R.layout.item_search_content, parent, false);
            feedImageHolder = new FeedImageHolder();
            feedImageHolder.init(itemView);
        } else {
            feedImageHolder = (FeedImageHolder) convertView.getTag();
        }
        // The item is passed to the holder as is; the holder decides what to show.
        feedImageHolder.bind(items.get(position));
        return itemView;
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

}
