/*
 * Lists the per-date prices of a hotel room for booking, one row per HotelPrice in the inherited
 * items. The holder is an inner class, so it reads the adapter's quantity and context directly
 * when binding. setQuantity requests no refresh, so rows show a new quantity only when they are
 * rebound.
 */
package com.meldadex.code.adapter.recycler.member;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.hotel.HotelPrice;

public class RoomBookAdapter extends BaseRecyclerAdapter<HotelPrice, RoomBookAdapter.RoomViewHolder> {

    /**
     * Room count printed before each price; 0 until setQuantity is called.
     */
    private int quantity;

    public RoomBookAdapter(Context context) {
        super(context);
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_hotel_room_book, parent, false);
        return new RoomViewHolder(view);
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public void onBindViewHolder(RoomViewHolder holder, int position) {
        holder.bindPrice(items.get(position));
    }

    public class RoomViewHolder extends RecyclerView.ViewHolder {

        private final TextView timeView;
        private final TextView statusView;
        private final TextView priceView;

        public RoomViewHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.room_time_tv);
            statusView = (TextView) view.findViewById(R.id.room_status_tv);
            priceView = (TextView) view.findViewById(R.id.room_price_tv);
        }

        public void bindPrice(HotelPrice price) {
            timeView.setText(price.priceDate);
            // Quantity 2 with a vipPrice of 300 prints "2× ￥300".
            priceView.setText(quantity + "×" + " ￥" + price.vipPrice);
            // Status 1 marks a date that cannot be booked and greys all three texts on a white
            // background; any other status is bookable. Both branches set every colour and
            // background so a recycled row never keeps the previous row's look.
            if (price.status == 1) {
                statusView.setText(R.string.no_book);
                priceView.setTextColor(ContextCompat.getColor(context, R.color.color_c));
                timeView.setTextColor(ContextCompat.getColor(context, R.color.color_c));
                statusView.setTextColor(ContextCompat.getColor(context, R.color.color_c));
                statusView.setBackgroundResource(R.color.white);
            } else {
                statusView.setText(R.string.book);
                priceView.setTextColor(ContextCompat.getColor(context, R.color.color_1));
                timeView.setTextColor(ContextCompat.getColor(context, R.color.color_1));
                statusView.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                statusView.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
            }
        }
    }
}
