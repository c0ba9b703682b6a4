/*
 * Fills a live-stream card and wires its two tap targets. bindViews caches the card's views and
 * tags the card with this holder. bind sets the avatar, name, recommendation badge and text,
 * address, cover, viewer count and title, and stores the context and user id in fields. A tap on
 * the avatar records an ANCHOR event through reportSource and opens the user's personal page. A
 * tap on the top area records an event that depends on the source, then uses the network type and
 * a stored preference to do one of three things: launch the host or audience screen, show a tip
 * dialog, or show a network error toast.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.CommunityAudienceActivity;
import com.meldadex.code.activity.CommunityHostChatRoomActivity;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.activity.fragment.dialog.WifiTipDialog;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.CircleTransformation;
import com.meldadex.code.view.LivePeopleNumView;
import com.meldadex.code.view.SquareImageView;

/**
 * 直播卡片布局，包括或者直播和关注直播卡片布局
 */
public class LiveCardHolder extends ToastHelper {

    private Context context;
    /**
     * The caller sets this value. It selects the event names in the top-area click and the label
     * in reportSource; values not listed there record nothing.
     */
    private int source = 0;
    /**
     * Every bind rewrites this field and track reads it, so avatar taps report the user from the
     * most recent bind.
     */
    private String userId;

    private LinearLayout topLayout;
    private ImageView avatarView;
    private TextView nameView;
    private ImageView praiseView;
    private TextView contentView;
    private TextView locationView;
    private SquareImageView coverView;
    private LivePeopleNumView peopleNumView;
    private TextView titleView;

    public LiveCardHolder(int src){
        source = src;
    }

    public void bindViews(View convertView){

        topLayout = (LinearLayout) convertView.findViewById(R.id.live_top_layout);
        avatarView = (ImageView) convertView.findViewById(R.id.avatar_img);
        nameView = (TextView) convertView.findViewById(R.id.name_txt);
        praiseView = (ImageView) convertView.findViewById(R.id.praise_img);
        contentView = (TextView) convertView.findViewById(R.id.content_txt);
        locationView = (TextView) convertView.findViewById(R.id.location_txt);
        coverView = (SquareImageView) convertView.findViewById(R.id.live_cover_img);
        peopleNumView = (LivePeopleNumView) convertView.findViewById(R.id.people_num_view);
        titleView = (TextView) convertView.findViewById(R.id.title_txt);

        convertView.setTag(this);
    }

    public void bind(final Context context, final Live live) {
        this.context = context;

        // CircleTransformation crops the avatar to a circle, and a placeholder shows until the
        // image loads.
        Glide.with(context).load(StringUtils.normalizeUrl(live.userShowPicSmallUrl)).centerCrop().transform(new CircleTransformation(context)).dontAnimate().placeholder(R.drawable.bg_information_default0036).into(avatarView);
        nameView.setText(live.userName);

        // Any non-zero recommended value shows the badge.
        if (live.recommended == 0) {
            praiseView.setVisibility(View.GONE);
        } else {
            praiseView.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(live.recommendData)){
            contentView.setVisibility(View.GONE);
        }else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(live.recommendData);
        }

        if (StringUtils.isEmpty(live.address)) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(live.address);
        }

        ImageLoader.getInstance().displayImage(context, live.smallPicUrl, coverView);
        peopleNumView.setStatusTxt(context.getResources().getString(R.string.liveBroadcast));
        // Joining with an empty string turns the int count into text, so 125 becomes "125".
        peopleNumView.setPeopleNumTxt("" + live.viewerNum);
        peopleNumView.setNumTipTxt(context.getResources().getString(R.string.man));

        titleView.setText(live.title);

        userId = live.userId;
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportSource();
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("userId", userId);
                context.startActivity(intent);
            }
        });

        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计
                if(source == 1)
                    StatisticsManager.getInstance().trackEvent(context, "LIVE-popular-liveroom");
                else if(source == 2)
                    StatisticsManager.getInstance().trackEventWithPosition(context, "CONCERN-live", live.userId, 1);

                //根据用户设置的流量查看提示
                int netWorkType = NetworkUtils.getNetworkType(context);
                // A stored value of 1 under KEEP_WIFI_TIP in the WIFI_TIP preferences launches
                // directly on any network type except -1.
                int isKeepWifiTip = new PrefsStore(context, "WIFI_TIP").getInt("KEEP_WIFI_TIP");

                // Type -1 takes the toast path. Type 1, or the stored flag, launches directly; any
                // other type shows WifiTipDialog. The host chat room opens when the live belongs
                // to the current user, and the audience screen opens otherwise.
                if (netWorkType != -1) {
                    if(1 == netWorkType || isKeepWifiTip == 1){
                        if (StringUtils.isCurrentUser(live.userId, context)) {
                            CommunityHostChatRoomActivity.launch(context, live, false);
                        } else {
                            CommunityAudienceActivity.launch(context, live);
                        }
                    }else {
                        final WifiTipDialog wifiTipDialog = WifiTipDialog.newInstance(live);
                        // The dialog is added through a FragmentManager, so with a context that is
                        // not a FragmentActivity the tap does nothing. commitAllowingStateLoss
                        // lets the add go through even after the activity has saved its state.
                        if(context instanceof FragmentActivity){
                            ((FragmentActivity)context).getSupportFragmentManager().beginTransaction().add(wifiTipDialog, "wifi_tip").commitAllowingStateLoss();
                        }
                    }
                } else {
                    showToast(context, R.string.netWorkError);
                }
            }
        });

    }

    /**
     * Maps source to the label for the ANCHOR event; for example, 104 shares the label of 4.
     * Sources not listed here send no event.
     */
    private void reportSource(){
        switch (source){
            case 2:
                track("社区-热门");
                break;
            case 1:
                track("社区-关注");
                break;
            case 4:
            case 104:
                track("社区-广场");
                break;
            case 8:
                track("个人主页-动态");
                break;
            case 9:
                track("我的-下方动态");
                break;
            case 13:
                track("社区-热门-生活学院");
                break;
            case 14:
                track("我的-收藏-生活学院");
                break;
            case 100:
                track("社区-热门-直播");
                break;
            case 101:
                track("社区-关注");
                break;
            case 102:
                track("社区-热门");
                break;
        }
    }

    /**
     * Sends one value made of the label, the bound user id and a fixed live tag joined by commas.
     * It uses the context stored by the last bind.
     */
    private void track(String from){
        StatisticsManager.getInstance().trackEventWithValue(context, "ANCHOR", from+","+userId+",直播");
    }
}
