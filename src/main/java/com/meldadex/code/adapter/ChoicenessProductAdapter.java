/*
 * Feeds a list of ChoicenessProduct entries to a list widget and picks one row layout for the
 * whole adapter when it is built. The product-model string fixes that mode once. addProducts
 * appends to or replaces the backing list and asks for a redraw. getView then leaves inflating,
 * recycling and binding to the holder class of the chosen mode.
 */
package com.meldadex.code.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldadex.code.entity.ChoicenessProduct;
import com.meldadex.code.holder.ChoicenessProductHolder;
import com.meldadex.code.holder.sku.SkuSubjectHolder;

import java.util.ArrayList;
import java.util.List;

public class ChoicenessProductAdapter extends BaseAdapter {

    /**
     * Backing list; the capacity of 60 only pre-sizes it and does not cap it.
     */
    List<ChoicenessProduct> products = new ArrayList<ChoicenessProduct>(60);
    private final int TYPE_SINGLE = 1;
    private final int TYPE_MULTI = 2;

    int viewMode;

    /**
     * Only the exact string "20" selects the multi layout; null or any other value gives the
     * single layout, and nothing changes the mode later.
     */
    public ChoicenessProductAdapter(String productModel){
        if(TextUtils.equals(productModel, "20")){
            viewMode = TYPE_MULTI;
        }else {
            viewMode = TYPE_SINGLE;
        }
    }

    public void addProducts(List<ChoicenessProduct> products, boolean isClear){
        // A null or empty batch is ignored even when isClear is true, so the old rows stay on
        // screen.
        if(products == null || products.isEmpty()){
            return;
        }
        if(isClear){
            this.products.clear();
        }
        this.products.addAll(products);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list is cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        // Both holders take the recycled view unchecked, which works because one adapter only ever
        // produces one row layout.
        if(viewMode == TYPE_SINGLE){
            SkuSubjectHolder holder = SkuSubjectHolder.from(convertView, parent);
            view = holder.itemView;
            holder.bind(products.get(position), position);
        }else {
            ChoicenessProductHolder holder = ChoicenessProductHolder.obtain(convertView, parent);
            view = holder.rootView;
            holder.bind(parent.getContext(), products.get(position), position == products.size()?false:true, position);
        }

        return view;
    }

}
