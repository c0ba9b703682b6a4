/*
 * Shows the user's hotel wish entries as a RecyclerView list, inflating one item_hotelmywish row
 * per entry and filling six text fields from the HotelMyWish fields. onCreateViewHolder and
 * onBindViewHolder only forward to createHolder and bindHolder, which build and fill a
 * WishViewHolder. The cast in onBindViewHolder relies on every holder coming from createHolder.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.HotelMyWish;

/**
 * 【民宿】我的愿望
 */

public class HotelWishAdapter extends BaseRecyclerAdapter<HotelMyWish, RecyclerView.ViewHolder> {

    public HotelWishAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WishViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public WishViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_hotelmywish, parent, false);

        return new WishViewHolder(view);
    }

    public void bindHolder(WishViewHolder holder, int position) {
        // items and inflater come from BaseRecyclerAdapter; the position is used as an index into
        // items without any shift.
        HotelMyWish product = items.get(position);
        holder.bind(product);
    }

    class WishViewHolder extends RecyclerView.ViewHolder {
        private final TextView statusView;
        private final TextView timeView;
        private final TextView placeView;
        private final TextView bookTimeView;
        private final TextView priceView;
        private final TextView numView;

        public WishViewHolder(View itemView) {
            super(itemView);

            statusView = (TextView) itemView.findViewById(R.id.hotel_wish_status);
            timeView = (TextView) itemView.findViewById(R.id.hotel_wish_time);
            placeView = (TextView) itemView.findViewById(R.id.hotel_wish_place);
            bookTimeView = (TextView) itemView.findViewById(R.id.hotel_wish_book_time);
            priceView = (TextView) itemView.findViewById(R.id.hotel_wish_price);
            numView = (TextView) itemView.findViewById(R.id.hotel_wish_num);
        }

        /**
         * Text is rebuilt on every bind by plain concatenation, so a null field shows as "null".
         * With minPrice 200 and maxPrice 500 the price line reads "价格区间: 200 - 500" followed by
         * the R.string.yuan text, taken from the outer adapter's context.
         */
        public void bind(HotelMyWish wish) {

            timeView.setText(wish.dateTime);
            placeView.setText("入住城市: " + wish.cityArea);
            bookTimeView.setText("入/离店时间: " + wish.beginTime + " 至 " + wish.endTime);
            priceView.setText("价格区间: " + wish.minPrice + " - " + wish.maxPrice + context.getString(R.string.yuan));
            numView.setText("预定间数: " + wish.bookNum + " 间");
            statusView.setText(wish.statusLabel);
        }
    }
}
