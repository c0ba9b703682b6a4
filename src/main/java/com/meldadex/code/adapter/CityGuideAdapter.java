/*
 * Shows an endlessly repeating list of privilege-restaurant and district-ad entries. getItemCount
 * reports a huge count for a non-empty list, and every other method maps the adapter position onto
 * the data with a modulo, so scrolling wraps back to the first entry. Each entry's layout resource
 * id doubles as its view type, and onCreateViewHolder inflates that layout.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.holder.NearbyDistrictAdViewHolder;
import com.meldadex.code.adapter.recycler.holder.PrivilegeCommodityHolder2;
import com.meldadex.code.entity.NearbyDistrictAdEntity;
import com.meldadex.code.entity.PrivilegeCommodityEntity;

import java.util.ArrayList;
import java.util.List;

public class CityGuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list holding both entity kinds, and the concrete class of each entry decides its row
     * type.
     */
    private List items = new ArrayList();
    private final Context context;

    public CityGuideAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given entries into this adapter's own list, so later changes to the caller's list
     * are not seen, and a null argument makes addAll throw.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || items.size() == 0) {
            return super.getItemViewType(position);
        }
        // With 3 entries, position 7 maps to entry 1.
        int realP = position % items.size();
        Object bean = items.get(realP);

        if (bean instanceof PrivilegeCommodityEntity) {
            // The layout id is returned as the view type so onCreateViewHolder can compare against
            // it and inflate it directly.
            return R.layout.item_city_guide_privilege_restaurant;
        } else if (bean instanceof NearbyDistrictAdEntity) {
            return R.layout.item_book_district;
        }

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.item_city_guide_privilege_restaurant) {
            return new PrivilegeCommodityHolder2(LayoutInflater.from(context).inflate(R.layout.item_city_guide_privilege_restaurant, parent, false), true);
        } else if (viewType == R.layout.item_book_district) {
            return new NearbyDistrictAdViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_district, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null || items.size() == 0) {
            return;
        }
        int size = items.size();
        // The holders receive realPosition rather than the huge adapter position.
        int realPosition = position % size;

        Object bean = items.get(realPosition);
        if (holder instanceof NearbyDistrictAdViewHolder) {
            ((NearbyDistrictAdViewHolder) holder).bindAd((NearbyDistrictAdEntity) bean, realPosition);
        } else if (holder instanceof PrivilegeCommodityHolder2) {
            // The last-entry flag is true for the final entry of every cycle, e.g. entry 2 of 3 at
            // positions 2, 5 and 8.
            PrivilegeCommodityEntity item = (PrivilegeCommodityEntity) bean;
            ((PrivilegeCommodityHolder2) holder).bind(item, realPosition, realPosition == size - 1, true, item.equityType);
        }
    }

    // 循环展示，position 对数据长度取模
    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE lets the user scroll through a practically unlimited number of cycles,
        // while an empty list shows no rows at all.
        return items == null || items.size() == 0 ? 0 : Integer.MAX_VALUE;
    }
}
