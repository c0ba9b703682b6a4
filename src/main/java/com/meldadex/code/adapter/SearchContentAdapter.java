/*
 * Lists Content search results in two layouts. Items with dataType 1 use the image feed layout
 * through FeedImageHolder; all other items use the article layout through ContentHolder. A holder
 * is created and given the view when a row is first inflated. On reuse, the holder is read back
 * from the view's tag before the item is bound.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.Content;
import com.meldadex.code.holder.ContentHolder;
import com.meldadex.code.holder.FeedImageHolder;

public class SearchContentAdapter extends BaseListAdapter<Content> {

    private String keyword;

    public SearchContentAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        int type = getItemViewType(position);

        switch (type){
            //图片的种草
            case 0:
                FeedImageHolder feedImageHolder = null;
                // On reuse, the cast expects the view's tag to hold the FeedImageHolder made for
                // that view.
                if (convertView == null){
                    feedImageHolder = new FeedImageHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_search_content, parent, false);
                    feedImageHolder.init(itemView);
                } else {
                    feedImageHolder = (FeedImageHolder) convertView.getTag();
                }
                feedImageHolder.bind(items.get(position));
                break;
            //文章的种草
            case 1:
                ContentHolder contentHolder = null;
                // Same create-or-reuse pattern as the image case, with the article layout and
                // ContentHolder.
                if (convertView == null){
                    contentHolder = new ContentHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_search_raider, parent, false);
                    contentHolder.init(itemView);
                } else {
                    contentHolder = (ContentHolder) convertView.getTag();
                }
                contentHolder.bind(items.get(position));
                break;
        }
        return itemView;
    }

    @Override
    public int getItemViewType(int position) {
        //0-图片种草，1-文章种草
        return items.get(position).dataType == 1 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two buckets, matching the two cases in getView.
        return 2;
    }
}
