/*
 * Lists upcoming live broadcasts, each with a cover image, title, start time, reminder count and
 * reminder button. Taps on the button go to the ViewsCallback with the row position and the two
 * views it may need to change. The adapter itself never changes the item's isRemind or remindNum.
 * They show new values only after the caller updates the item and the list redraws.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.entity.live.LiveForecastList;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;

public class LiveForecastAdapter extends BaseListAdapter<LiveForecastList> {

    /**
     * Null until setListener is called; while it is null, taps on the remind button are ignored.
     */
    private ViewsCallback listener;

    public LiveForecastAdapter(Context context) {
        super(context);
    }

    public void setListener(ViewsCallback listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LiveForecastHolder holder;
        if (convertView == null) {
            holder = new LiveForecastHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_forecast_view, parent, false);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.live_forecast_picture_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.live_forecast_title_tv);
            holder.dateView = (TextView) convertView.findViewById(R.id.live_forecast_date_tv);
            holder.remindCountView = (TextView) convertView.findViewById(R.id.live_forecast_open_remind_count_tv);
            holder.remindButton = (TextView) convertView.findViewById(R.id.live_forecast_open_remind_tv);
            // Done once per new view: the cover spans the screen width and is half as tall, so a
            // width of 1080 px gives a height of 540 px.
            ViewGroup.LayoutParams params = holder.pictureView.getLayoutParams();
            params.width = StringUtils.getScreenWidth(context);
            params.height = (int) (StringUtils.getScreenWidth(context) * 0.5);
            holder.pictureView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (LiveForecastHolder) convertView.getTag();
        }
        // Set on every bind so the listener reports the position this view shows now, not the one
        // it was created for.
        holder.remindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewsUpdated(position, holder.remindButton, holder.remindCountView);
                }
            }
        });
        bindItem(holder, position);
        return convertView;
    }

    private void bindItem(LiveForecastHolder holder, int position) {
        LiveForecastList item = items.get(position);
        // Each field is set in both branches so a recycled view never keeps text or an image from
        // the previous item.
        if (StringUtils.isEmpty(item.picUrl)) {
            holder.pictureView.setImageResource(R.drawable.bg_information_default0036);
        } else {
            ImageLoader.getInstance().displayImage(context, item.picUrl, holder.pictureView);
        }
        if (StringUtils.isEmpty(item.title)) {
            holder.titleView.setText("");
        } else {
            holder.titleView.setText(item.title);
        }
        if (StringUtils.isEmpty(item.webcastTimeStr)) {
            holder.dateView.setText("");
        } else {
            holder.dateView.setText(context.getResources().getString(R.string.live_forecast_open_date, item.webcastTimeStr));
        }
        // remindNum is always shown, even when it is 0.
        holder.remindCountView.setText(context.getResources().getString(R.string.live_forecast_open_number, item.remindNum));
        // The remind button's visibility depends on whether the forecast belongs to the current
        // user.
        ViewUtils.setGone(StringUtils.isCurrentUser(item.userId, context), holder.remindButton);
        // isRemind 0 shows the button for turning a reminder on; any other value shows the cancel
        // style with an active icon.
        if (item.isRemind == 0) {
            holder.remindButton.setText(R.string.live_forecast_open);
            holder.remindButton.setTextColor(ContextCompat.getColor(context, R.color.common_text));
            holder.remindButton.setBackgroundResource(R.drawable.shape_live_forecast_open_remind_bg);
            holder.remindButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.remindButton.setTextColor(ContextCompat.getColor(context, R.color.color_c));
            holder.remindButton.setText(R.string.live_forecast_cancel);
            holder.remindButton.setBackgroundResource(R.drawable.shape_live_forecast_has_opened_remind_bg);
            holder.remindButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.broacast_icon_actived, 0, 0, 0);
        }
    }

    protected static class LiveForecastHolder {
        protected ImageView pictureView;
        protected TextView titleView;
        protected TextView dateView;
        protected TextView remindCountView;
        protected TextView remindButton;

        public LiveForecastHolder() {}
    }
}
