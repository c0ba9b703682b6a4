/*
 * Shows a list of same-kind entries whose single layout is picked by the viewType given to
 * setData, optionally followed by one "see more" row. The see-more row's view type is its layout
 * resource id, so it does not collide with the small data type numbers 1 to 13. getItemViewType
 * and getItemCount add that trailing row when showSeeMore is set, and onBindViewHolder chooses the
 * cast from the stored viewType rather than the holder, so every item must be of the class that
 * type expects.
 */
package com.meldadex.code.adapter.recycler.member;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseListAdapter;
import com.meldadex.code.adapter.recycler.holder.DiscountItemServiceHolder;
import com.meldadex.code.adapter.recycler.holder.HotelPrivilegeHolder2;
import com.meldadex.code.adapter.recycler.holder.PrivilegeCommodityHolder;
import com.meldadex.code.adapter.recycler.holder.PrivilegeCommodityHolder2;
import com.meldadex.code.adapter.recycler.holder.ServiceCardViewHolder;
import com.meldadex.code.entity.PrivilegeCommodityEntity;
import com.meldadex.code.entity.HotelPrivilegeEntity;
import com.meldadex.code.retrofitok.responseEntity.DiscountItemEntity;

import java.util.List;

public class SeeMoreAdapter extends BaseListAdapter<Object, RecyclerView.ViewHolder> {
    private String titleText;
    private String subtitleText;
    /**
     * Applies to every data row; set only through setData.
     */
    private int viewType;
    /**
     * Adds one extra row after the data holding titleText and subtitleText.
     */
    private boolean showSeeMore;

    @Override
    public int getItemViewType(int position) {
        // The see-more row sits just past the data, so with 3 items it is at position 3.
        if (showSeeMore && position == items.size()) {
            return R.layout.item_see_more;
        } else
            return viewType;
    }

    @Override
    public int getItemCount() {
        // Null items give no rows at all, not even the see-more row.
        if (items == null) {
            return 0;
        }
        return showSeeMore ? items.size() + 1 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1, 3, 4 and 9 share PrivilegeCommodityHolder2 with the restaurant layout, 2 uses
        // the hotel layout and 13 the discount-merchant layout. Any other type falls through to
        // PrivilegeCommodityHolder with the same restaurant layout, which is what the default
        // branch of onBindViewHolder expects.
        switch (viewType) {
            case 1:
            case 3:
            case 4:
                return new PrivilegeCommodityHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_guide_privilege_restaurant, parent, false));
            case 2:
                return new HotelPrivilegeHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_guide_privilege_hotel, parent, false));
            case 9:
                return new PrivilegeCommodityHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_guide_privilege_restaurant, parent, false));
            case 13:
                return new DiscountItemServiceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discount_equity_type_merchant, parent, false));
            case R.layout.item_see_more:
                return new ServiceCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_see_more, parent, false));
        }
        return new PrivilegeCommodityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_guide_privilege_restaurant, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < items.size()) {
            // Only the final data row counts as last, and only without a see-more row: with 3
            // items and no see-more, position 2 is last; with see-more, no data row is.
            boolean isLastItem = !showSeeMore && items.size() - 1 == position;
            switch (viewType) {
                case 1:
                case 3:
                case 4:
                    PrivilegeCommodityHolder2 privilegeCommodityHolder = (PrivilegeCommodityHolder2) holder;
                    privilegeCommodityHolder.bind(items.get(position), position, isLastItem, viewType);
                    break;
                case 2:
                    HotelPrivilegeHolder2 hotelPrivilegeHolder2 = (HotelPrivilegeHolder2) holder;
                    // Type 2 items must be HotelPrivilegeEntity and type 13 items
                    // DiscountItemEntity, and the default branch needs PrivilegeCommodityEntity;
                    // types 1, 3, 4 and 9 pass the item uncast.
                    hotelPrivilegeHolder2.bind((HotelPrivilegeEntity) items.get(position), position, isLastItem, viewType);
                    break;
                case 9:
                    PrivilegeCommodityHolder2 privilegeCommodityHolder2 = (PrivilegeCommodityHolder2) holder;
                    privilegeCommodityHolder2.bind(items.get(position), position, isLastItem, viewType);
                    break;
                case 13:
                    DiscountItemServiceHolder discountItemServiceHolder = (DiscountItemServiceHolder) holder;
                    discountItemServiceHolder.bindWithMargins((DiscountItemEntity) items.get(position), position, isLastItem, viewType);
                    break;
                default:
                    PrivilegeCommodityHolder holder1 = (PrivilegeCommodityHolder) holder;
                    holder1.bind((PrivilegeCommodityEntity) items.get(position), position, isLastItem, viewType);
                    break;
            }

        } else {
            ServiceCardViewHolder seeMoreViewHolder = (ServiceCardViewHolder) holder;
            seeMoreViewHolder.bind(titleText, subtitleText, viewType);
        }
    }

    /**
     * The fields are assigned before setItems so that any rebinding it causes already uses the new
     * type and see-more settings.
     */
    public void setData(List<Object> items, int viewType, boolean showSeeMore, String titleText, String subtitleText) {
        this.viewType = viewType;
        this.showSeeMore = showSeeMore;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        super.setItems(items);
    }
}
