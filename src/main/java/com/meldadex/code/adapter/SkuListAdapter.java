/*
 * Shows SKU search results, using productType to pick one of three row layouts. Type 3 uses the
 * meal holder, type 0 shows a "no match" message, and every other type uses the event holder.
 * setMode controls whether event rows hide their label, and setCheckable is passed to meal rows as
 * their event mode.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.SearchSku;
import com.meldadex.code.holder.EmptyViewHolder;
import com.meldadex.code.holder.SearchSkuEventHolder;
import com.meldadex.code.holder.SearchSkuMealHolder;

public class SkuListAdapter extends BaseListAdapter<SearchSku> {

    /**
     * 1 hides the label on event rows; any other value shows it.
     */
    private int mode;
    /**
     * Passed to every meal row on each bind.
     */
    private boolean checkable;

    public SkuListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Stays 0, the event layout, if reading the item throws, for example when the list is
        // null. Example: productType 0 gives 2 and productType 3 gives 1.
        int itemType = 0;
        try {
            switch (items.get(position).productType) {
                case 0:
                    itemType = 2;
                    break;
                case 3:
                    itemType = 1;
                    break;
                default:
                    itemType = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int itemType = getItemViewType(position);
        SearchSku skuModel = items.get(position);
        switch (itemType) {
            case 0:
                SearchSkuEventHolder eventholder;
                if (convertView == null) {
                    eventholder = new SearchSkuEventHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_search_sku_event, parent, false);
                    eventholder.initViews(view);
                } else {
                    view = convertView;
                    eventholder = (SearchSkuEventHolder) view.getTag();
                }
                // Applied on every bind, so a recycled row never keeps the previous row's label
                // state.
                if (mode == 1) {
                    eventholder.setLabelHidden(true);
                }else{
                    eventholder.setLabelHidden(false);
                }
                // The cast works only if the SearchSku object is also a BaseLists at runtime.
                eventholder.bindItem((BaseLists) skuModel);
                break;
            case 1:
                SearchSkuMealHolder holder;
                if (convertView == null) {
                    holder = new SearchSkuMealHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_search_sku, parent, false);
                    holder.initViews(view);
                } else {
                    view = convertView;
                    holder = (SearchSkuMealHolder) view.getTag();
                }
                holder.setEventMode(checkable);
                holder.bindItem((BaseLists) skuModel, position);
                break;
            case 2:
                EmptyViewHolder emptyViewHolder;
                if (convertView == null) {
                    emptyViewHolder = new EmptyViewHolder();

                    // Rows with productType 0 show only the no-match message; none of the item's
                    // other fields are displayed.
                    view = LayoutInflater.from(context).inflate(R.layout.layout_empty_speach, parent, false);
                    emptyViewHolder.init(view);
                } else {
                    // Reuse depends on the holder having been stored as the view's tag when the
                    // view was first set up.
                    emptyViewHolder = (EmptyViewHolder) convertView.getTag();
                    view = convertView;
                }
                emptyViewHolder.showNoMatchResult(context);
                break;
            default:
                // Only reached if getItemViewType returns something other than 0, 1 or 2, which
                // its switch never does.
                view = convertView;
                break;
        }
        return view;
    }

    /**
     * 设置item可选择
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }


    @Override
    public int getViewTypeCount() {
        // Must match the three values 0, 1 and 2 from getItemViewType so recycled views go only to
        // rows of the same type.
        return 3;
    }
}
