/*
 * Lets the user pick one tab to share into: each row shows a ShareTab's title, description, red
 * packet count, remaining time, and a checkmark when the tab is selected. Tapping a row records a
 * statistics event, marks that tab as the only selected one, posts it on the default EventBus and
 * finishes the hosting Activity.
 */
package com.meldadex.code.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.ShareTab;
import com.meldadex.code.manager.StatisticsManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享时选择tab
 */
public class ShareTabAdapter extends BaseListAdapter<ShareTab> {

    /**
     * context has to be an Activity, because the click handler casts it in order to finish the
     * screen; any other Context throws ClassCastException on tap.
     */
    public ShareTabAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShareTabViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_tab, parent, false);
            holder = new ShareTabViewHolder(convertView);
            // Here getView stores the tag rather than the holder constructor, and the recycle
            // branch below reads it back.
            convertView.setTag(holder);
        } else {
            holder = (ShareTabViewHolder) convertView.getTag();
        }

        holder.bind(items.get(position));

        // A new listener is set on every bind so a recycled row reports its current position, not
        // the position it was created for.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计事件
                StatisticsManager.getInstance().trackEventWithValue(context, "SNS_pic_release_event",items.get(position).id);

                // Selection is exclusive: the tapped item is set and every other item is cleared,
                // so after tapping row 2 of 4 only row 2 is selected.
                items.get(position).isSelected = true;
                for (int i = 0; i < items.size(); i++) {
                    if (i != position) {
                        items.get(i).isSelected = false;
                    }
                }
                // Subscribers receive the ShareTab object itself, already marked as selected.
                EventBus.getDefault().post(items.get(position));
                notifyDataSetChanged();

                ((Activity)context).finish();
            }
        });

        return convertView;
    }

    /**
     * ViewHolder对象
     */
    private class ShareTabViewHolder {
        private TextView titleView; // tab标题
        private TextView descriptionView; // tab描述
        private ImageView selectionStatusView; // 选择状态
        private TextView outDateView; // 过期时间
        private RelativeLayout rootView; // 根view
        private TextView moneyView; // 金额显示

        private ShareTabViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.item_share_tab_title_tv);
            descriptionView = (TextView) view.findViewById(R.id.item_share_tab_description_tv);
            selectionStatusView = (ImageView) view.findViewById(R.id.item_share_tab_selection_status_iv);
            outDateView = (TextView) view.findViewById(R.id.item_share_tab_out_date_time_tv);
            rootView = (RelativeLayout) view.findViewById(R.id.item_share_tab_root_view);
            moneyView = (TextView) view.findViewById(R.id.item_share_tab_money_tv);
        }

        public void bind(ShareTab item) {
            if (item != null) {
                titleView.setText(item.tab);
                descriptionView.setText(item.title);
                // The red packet count and remaining time are formatted into string resources on
                // each bind.
                moneyView.setText(String.format(context.getString(R.string.tips_red_packet_num), item.redPacketNum));

                outDateView.setText(String.format(context.getString(R.string.tips_out_of_date), item.remainingTime));

                if (item.isSelected) {
                    selectionStatusView.setImageResource(R.drawable.choice_golden_icon);
                } else {
                    selectionStatusView.setImageResource(R.drawable.shape_transparent);
                }
            }
        }
    }
}
