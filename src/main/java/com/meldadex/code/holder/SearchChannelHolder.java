/*
 * Fills a channel row in the search results from a Channel and reports a tracking event when the
 * row's talk area is tapped, then opens that channel's detail screen. initViews caches the views,
 * makes the holder the talk layout's click listener and stores it as the row's tag for reuse.
 * setData then binds an item at a list position and records its id for onClick. setSearchInfo
 * supplies the keyword and source type that onClick reads, so it must be called before a tap for
 * the event to carry them.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.ChannelDetailActivity;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.live.Channel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;

import java.util.List;

public class SearchChannelHolder implements View.OnClickListener {

    private ImageView avatarImg;
    private TextView nameTxt;
    private TextView peopleNumTxt;
    private RelativeLayout talkLayout;
    private View bottomLine;
    /**
     * Written by setData and read in onClick, so a tap opens the channel most recently bound to
     * this row.
     */
    private String channelId;
    private int position;
    private String searchKeyword;
    private int sourceType; // 1 时上报推荐内容点击，其余上报更多内容点击

    public void initViews(View view) {
        avatarImg = (ImageView) view.findViewById(R.id.avatar_img);
        nameTxt = (TextView) view.findViewById(R.id.name_txt);
        peopleNumTxt = (TextView) view.findViewById(R.id.people_num_txt);
        talkLayout = (RelativeLayout) view.findViewById(R.id.search_talk_layout);
        bottomLine = view.findViewById(R.id.bottom_line);
        talkLayout.setOnClickListener(this);
        view.setTag(this);
    }

    /**
     * Does nothing when the item at p is not a Channel, so the views keep whatever an earlier
     * binding set.
     */
    public void setData(Context context, List<BaseLists> baseLists, int p) {
        position = p;
        BaseLists item = baseLists.get(position);
        if (item instanceof Channel) {
            Channel channe = (Channel) baseLists.get(position);
            channelId = channe.id;
            // User-defined channels show no avatar or member count. Both branches set visibility
            // because a recycled row may still carry the other state.
            if (channe.isUserDefined == 1) {
                avatarImg.setVisibility(View.GONE);
                peopleNumTxt.setVisibility(View.GONE);
            } else {
                avatarImg.setVisibility(View.VISIBLE);
                peopleNumTxt.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(context, channe.picUrl, avatarImg);
                String peopleNumStr = String.format(context.getString(R.string.join_people_num), channe.contentNum);
                peopleNumTxt.setText(peopleNumStr);
            }
            nameTxt.setText("#" + channe.title + "#");
            // Only the final item hides its divider: with 5 items, position 4 hides it and
            // positions 0 to 3 show it.
            if (position == baseLists.size() - 1) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // The tracked value is the keyword, a fixed channel label and the channel id joined by
        // commas. Only the event name depends on sourceType.
        if (sourceType == 1) {
            StatisticsManager.getInstance().trackEventWithValue(context, "global_recommend_content_click", searchKeyword + ",相关频道," + channelId);
        } else {
            StatisticsManager.getInstance().trackEventWithValue(context, "global_recommend_more_content_some_content_click", searchKeyword + ",相关频道," + channelId);
        }
        Intent intent = new Intent(context, ChannelDetailActivity.class);
        intent.putExtra("id", channelId);
        context.startActivity(intent);
    }

    public void setSearchInfo(String searchKeyword, int sourceType) {
        this.searchKeyword = searchKeyword;
        this.sourceType = sourceType;
    }
}
