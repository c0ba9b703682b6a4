/*
 * A RecyclerView adapter that inflates one restaurant privilege layout per row and binds each item
 * through PrivilegeCommodityHolder2, telling the holder whether the row is the last one.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.holder.PrivilegeCommodityHolder2;
import com.meldadex.code.base.BaseRecyclerAdapter;

public class RestaurantPrivilegeAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createRestaurantHolder is where this adapter's holders come from.
        bindRestaurantHolder((PrivilegeCommodityHolder2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRestaurantHolder(parent, viewType);
    }

    public RestaurantPrivilegeAdapter(Context context) {
        super(context);
    }

    public PrivilegeCommodityHolder2 createRestaurantHolder(ViewGroup parent, int viewType) {
        View restaurantView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_guide_privilege_restaurant, parent, false);
        PrivilegeCommodityHolder2 restaurantHolder = new PrivilegeCommodityHolder2(restaurantView);
        return restaurantHolder;
    }

    public void bindRestaurantHolder(PrivilegeCommodityHolder2 viewHolder, final int position) {

        // True only for the final index. For example, with 4 items only position 3 is the last
        // item.
        boolean isLastItem = items.size() - 1 == position;
        viewHolder.bind(items.get(position), position, isLastItem);
    }
}
