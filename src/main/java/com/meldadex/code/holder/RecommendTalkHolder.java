/*
 * Lays out recommended topic channels two per row inside a container, showing each one as
 * "#title#". Tapping a topic records a statistic and then opens the channel detail screen.
 * bindView must run first, because it finds the container and tags this holder on the parent.
 * bindChannels then rebuilds all the rows.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.ChannelDetailActivity;
import com.meldadex.code.entity.live.Channel;
import com.meldadex.code.manager.StatisticsManager;

import java.util.List;

/**
 * 推荐话题
 */

public class RecommendTalkHolder {

    private LinearLayout talkLayout;

    public void bindView(View parent) {
        talkLayout = (LinearLayout) parent.findViewById(R.id.recommond_talk_layout);
        parent.setTag(this);
    }

    public void bindChannels(final Context context, final List<Channel> channels) {

        // A null or empty list returns before removeAllViews, so the previous rows stay on screen.
        if (channels == null || channels.size() == 0) return;

        talkLayout.removeAllViews();

        // The loop steps by two, with one row per pair. For example, 5 channels give rows at i =
        // 0, 2 and 4, and the last row has only a left topic.
        for (int i = 0; i < channels.size(); i += 2) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_recommend_talk_item, talkLayout, false);
            View leftLine = rootView.findViewById(R.id.left_bottom_line);
            TextView leftTv = (TextView) rootView.findViewById(R.id.left_talk_tv);
            View rightLine = rootView.findViewById(R.id.right_bottom_line);
            TextView rightTv = (TextView) rootView.findViewById(R.id.right_talk_tv);
            // The bottom lines are hidden only on the last row. With 5 channels, i = 4 matches
            // size - 1; with 4 channels, i = 2 matches size - 2.
            if (i == channels.size() - 1 || i == channels.size() - 2) {
                rightLine.setVisibility(View.GONE);
                leftLine.setVisibility(View.GONE);
            }

            final Channel channel = channels.get(i);
            leftTv.setText("#" + channel.title + "#");
            leftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChannel(v.getContext(), channel.id);
                }
            });

            // The right cell is filled only when a second channel exists. Otherwise the right text
            // keeps whatever the layout defines and gets no click listener.
            if (i < channels.size() - 1) {
                final Channel rightChannel = channels.get(i + 1);
                rightTv.setText("#" + rightChannel.title + "#");
                rightTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openChannel(v.getContext(), rightChannel.id);
                    }
                });
            }

            talkLayout.addView(rootView);
        }
    }

    /**
     * Records the event with the value "话题," followed by the channel id and position 1, then
     * starts ChannelDetailActivity with the id as an extra.
     */
    private void openChannel(Context context, String channel) {
        StatisticsManager.getInstance().trackEventWithPosition(context,"SNS-search-popular", "话题,"+channel,1);

        Intent intent = new Intent(context, ChannelDetailActivity.class);
        intent.putExtra("id", channel);
        context.startActivity(intent);
    }

}
