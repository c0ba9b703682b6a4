/*
 * A picker list that shows restaurants (mode 0) or events (mode 1) as rows with a title,
 * description, address and selection icon. On each bind, a row whose hostId (mode 0) or eventId
 * (mode 1) equals selectedId is marked selected. A tap logs the choice, leaves only that row
 * selected, posts the chosen Restaurant on the default EventBus, refreshes the list and finishes
 * the hosting screen. This requires the context to be an Activity.
 */
package com.meldadex.code.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.Restaurant;
import com.meldadex.code.manager.StatisticsManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 类名：餐厅的Adapter，时间活动的Adapter
 */
public class RestaurantAdapter extends BaseListAdapter<Restaurant> {

    /**
     * 0---酒店   1----活动
     */
    private int mode = 0;

    /**
     * 选定的餐厅或者活动的id
     */
    private String selectedId;

    public RestaurantAdapter(Context context) {
        super(context);
    }

    /**
     * Overrides the base method but stores the argument as the mode: 0 for restaurants and 1 for
     * events.
     */
    @Override
    public void setSelectedPosition(int mode) {
        this.mode = mode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RestaurantViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_restaurant, parent, false);
            holder = new RestaurantViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RestaurantViewHolder) convertView.getTag();
        }

        Restaurant restaurant = items.get(position);
        // A match only ever sets isSelected to true. Clearing other rows happens only in the click
        // handler. For example, a selectedId equal to row 2's hostId gives row 2 the golden icon.
        if (mode == 0) {

            //选择发布页选定的餐厅
            if (restaurant.hostId != null && restaurant.hostId.equals(selectedId)) {
                restaurant.isSelected = true;
            }
        } else if (mode == 1) {

            //选择发布页选定的活动
            if (restaurant.eventId != null && restaurant.eventId.equals(selectedId)) {
                restaurant.isSelected = true;
            }
        }

        holder.bind(restaurant);
        // A new listener is set on every bind, so a reused view captures its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The logged value is hostId in both modes.
                StatisticsManager.getInstance().trackEventWithValue(context, "SNS_pic_release_event", items.get(position).hostId);

                items.get(position).isSelected = true;

                // Clears every other row so that exactly one entry is selected.
                for (int i = 0; i < items.size(); i++) {
                    if (i != position) {
                        items.get(i).isSelected = false;
                    }
                }
                // The chosen entity reaches subscribers on the default bus before the screen
                // closes.
                EventBus.getDefault().post(items.get(position));
                notifyDataSetChanged();
                ((Activity) context).finish();
            }
        });
        return convertView;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * 类名：餐厅或者活动的ViewHolder
     */
    private class RestaurantViewHolder {

        /**
         * Kept so that getView can attach the click listener to the row.
         */
        private View itemView;

        /**
         * 餐厅名
         */
        private TextView titleView;

        /**
         * 餐厅标签
         */
        private TextView desView;

        /**
         * 选中的按钮
         */
        private ImageView selectionIcon;

        /**
         * 地址信息
         */
        private TextView addressView;

        private RestaurantViewHolder(View itemView) {

            this.itemView = itemView;

            titleView = (TextView) itemView.findViewById(R.id.title_tv);
            desView = (TextView) itemView.findViewById(R.id.des_tv);
            selectionIcon = (ImageView) itemView.findViewById(R.id.selection_btn_iv);
            addressView = (TextView) itemView.findViewById(R.id.address_tv);

        }

        public void bind(Restaurant restaurant) {
            if (restaurant != null) {
                titleView.setText(restaurant.title);

                // The tag text is set only in restaurant mode. In event mode desView keeps
                // whatever it already shows.
                if (mode == 0) { //餐厅
                    desView.setText(restaurant.tag);
                }
                addressView.setText(restaurant.address);

                // Selected rows show the golden icon and all others a transparent shape, so reused
                // rows do not keep a stale mark.
                if (restaurant.isSelected) {
                    selectionIcon.setImageResource(R.drawable.choice_golden_icon);
                } else {
                    selectionIcon.setImageResource(R.drawable.shape_transparent);
                }
            }
        }

    }

}
