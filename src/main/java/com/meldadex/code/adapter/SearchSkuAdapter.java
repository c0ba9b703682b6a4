/*
 * Lists SearchSku results, with an optional first header row. When hasHeader is set, row 0 is the
 * header, view type 2, which shows a no-match empty view, and data rows move down by one. An item
 * with productType 3 uses the meal layout, type 0, and any other item uses the event layout, type
 * 1. getCount, getItemViewType and getView all apply the same position shift, so they must change
 * together. clear also drops the header.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.SearchSku;
import com.meldadex.code.holder.EmptyViewHolder;
import com.meldadex.code.holder.SearchSkuEventHolder;
import com.meldadex.code.holder.SearchSkuMealHolder;

public class SearchSkuAdapter extends BaseListAdapter<SearchSku> {

    /**
     * When true, getCount is items.size() + 1 and position p maps to items.get(p - 1).
     */
    private boolean hasHeader;
    private String keyword;

    public SearchSkuAdapter(Context context) {
        super(context);
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    @Override public int getItemViewType(int position) {
        if (items != null && items.size() != 0) {
            int productType;
            // Worked example: with a header, position 3 reads items.get(2) and position 0 returns
            // type 2 without reading any item.
            if (hasHeader && position > 0) {
                productType = items.get(position - 1).productType;
            } else {
                if (hasHeader) return 2;
                productType = items.get(position).productType;
            }
            // Only productType 3 goes to type 0; every other value, including unknown ones, goes
            // to type 1.
            if (productType == 3) {
                return 0;
            } else  {
                return 1;
            }
        } else {
            // An empty list reports the header type (2) when there is a header; otherwise type 0, and getCount returns 0.
            return hasHeader ? 2 : 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Three types cover the values 0, 1 and 2 that getItemViewType returns.
        return 3;
    }

    @Override public int getCount() {
        if (items != null) {
            // With a header and no items the count is 1, so the header row alone is shown.
            if (hasHeader) {
                return items.size() + 1;
            } else {
                return items.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // For the header row item stays null, which is fine because the type 2 branch never reads
        // it.
        SearchSku item = null;
        if (hasHeader && position > 0)
            item = items.get(position - 1);
        else if (!hasHeader) item = items.get(position);
        switch (type) {
            case 2:
                EmptyViewHolder emptyViewHolder;
                // convertView is only offered for rows of the same type, so the tag is read back
                // as the holder class for this branch.
                if (convertView == null) {
                    emptyViewHolder = new EmptyViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_empty_speach, parent, false);
                    emptyViewHolder.init(convertView);
                } else {
                    emptyViewHolder = (EmptyViewHolder) convertView.getTag();
                }
                emptyViewHolder.showNoMatchResult(context);
                break;
            case 0:
                SearchSkuMealHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new SearchSkuMealHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_sku, parent, false);
                    viewHolder.initViews(convertView);
                } else {
                    viewHolder = (SearchSkuMealHolder) convertView.getTag();
                }
                // The meal holder gets the raw list position, which counts the header row when
                // there is one.
                viewHolder.bindSku(item,position);
                break;
            case 1:
                SearchSkuEventHolder eventHolder;
                if (convertView == null) {
                    eventHolder = new SearchSkuEventHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_sku_event, parent, false);
                    eventHolder.initViews(convertView);
                } else {
                    eventHolder = (SearchSkuEventHolder) convertView.getTag();
                }
                eventHolder.bindSku(item);
                break;
        }
        return convertView;
    }

    @Override public void clear() {
        // Resetting the header means a cleared adapter reports zero rows.
        super.clear();
        hasHeader = false;
    }

}
