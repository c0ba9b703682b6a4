/*
 * Binds a Lived item into a RecyclerView row and handles taps on two areas of it. Callers set the
 * extra params, flags, tab index and source/position first, because bind passes those stored
 * values on to the follow, share and people-count views. A tap on one area logs a statistics event
 * and opens VideoDetailActivity for the item. A tap on the cover area either plays the video
 * directly or shows a tip dialog first, depending on the network type and a stored preference.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.activity.CommunityVideoPlayerActivity;
import com.meldadex.code.activity.VideoDetailActivity;
import com.meldadex.code.activity.fragment.dialog.WifiTipDialog;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.LivePeopleNumView;
import com.meldadex.code.view.PersonWithFollowView;
import com.meldadex.code.view.SquareImageView;
import com.meldadex.code.view.StarCommentShareView;

public class LivedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private int layoutMode;
    private LivePeopleNumView peopleNumView;
    private SquareImageView coverImg;
    private TextView titleTxt, contentTxt;
    private Context context;
    private StarCommentShareView shareView;
    private PersonWithFollowView followView;
    private String videoUrl, picUrl, livedId, extraParamA, extraParamB;
    private View contentAboveLine;
    private boolean canHide = false, canTop = false;
    private int position, source, tabIndex;

    public LivedHolder(View view) {
        super(view);
        bindViews(view);
    }

    /**
     * Same as the one-argument constructor, but it also stores the holder as the view's tag so
     * code holding only the view can get the holder back.
     */
    public LivedHolder(View view, boolean self) {
        super(view);
        bindViews(view);
        view.setTag(this);
    }

    /**
     * Both click targets route to this holder's onClick, which tells them apart by view id.
     */
    private void bindViews(View view) {
        ((LinearLayout) view.findViewById(R.id.lived_layout)).setOnClickListener(this);
        followView = (PersonWithFollowView) view.findViewById(R.id.person_follow_layout);
        contentTxt = (TextView) view.findViewById(R.id.content_txt);
        contentAboveLine = view.findViewById(R.id.content_above_line);
        coverImg = (SquareImageView) view.findViewById(R.id.live_cover_img);
        peopleNumView = (LivePeopleNumView) view.findViewById(R.id.people_num_view);
        titleTxt = (TextView) view.findViewById(R.id.title_txt);
        shareView = (StarCommentShareView) view.findViewById(R.id.star_comment_share_view);
        ((RelativeLayout) view.findViewById(R.id.layout_lived)).setOnClickListener(this);
    }

    public void setExtraParams(String extraParamA, String extraParamB) {
        this.extraParamA = extraParamA;
        this.extraParamB = extraParamB;
    }

    public void setFlags(boolean canHide, boolean canTop, int layoutMode) {
        this.canHide = canHide;
        this.canTop = canTop;
        this.layoutMode = layoutMode;
    }

    private Lived lived;

    /**
     * The URLs and id are copied into fields so the cover click can start playback or build the
     * dialog from them.
     */
    public void bind(Context context, Lived lived) {
        this.context = context;
        videoUrl = lived.videoUrl;
        picUrl = lived.picUrl;
        livedId = lived.id;
        this.lived = lived;
        followView.bindContent(lived.userId, lived.id);
        followView.setSortAndObjectType(tabIndex,"录播",2);
        followView.setSourceInfo(source, position);
        followView.bind(lived.showPicSmallUrl, lived.userName,
                lived.time, lived.isFollow, lived.isVip, lived.isPublic, lived.isTalent, lived.isStar, lived.vipIcon);
        followView.setDistance(lived.geoDistance);
        followView.setShareInfo(5, lived.title, lived.shareUrl, lived.shareImgUrl, lived.shareContent,
                lived.userName, extraParamA, extraParamB, null, null,null);
        followView.setTopTag(lived.isHot == 1, layoutMode);
        // Hide and pin-to-top controls are configured only when source is 6; for other sources
        // this call is skipped.
        if (source == 6) {
            followView.setHideAndTopState(canHide, canTop, layoutMode, extraParamA, extraParamB);
        }
        // The recommendation text and the line above it are shown or hidden together.
        if (TextUtils.isEmpty(lived.recommendData)) {
            contentTxt.setVisibility(View.GONE);
            contentAboveLine.setVisibility(View.GONE);
        } else {
            contentTxt.setVisibility(View.VISIBLE);
            contentAboveLine.setVisibility(View.VISIBLE);
            contentTxt.setText(lived.recommendData);
        }
        // The people-count widget shows a replay label and a replay-count tip taken from string
        // resources around the viewer number.
        peopleNumView.setStatusTxt(context.getResources().getString(R.string.replay));
        peopleNumView.setPeopleNumTxt(lived.viewerNum + "");
        peopleNumView.setNumTipTxt(context.getResources().getString(R.string.replay_num));
        titleTxt.setText(lived.title);
        ImageLoader.getInstance().displayImage(context, lived.smallPicUrl, coverImg);
        shareView.setLived(lived);
        shareView.updateData(5, source, position, tabIndex,1,extraParamA,extraParamB);

    }
    /**
     * Set to the item id just before tracking, so the event value ends with the id.
     */
    private String pageTitle;
    // reports the click under the name of the list the item is shown in
    private void trackPage(){
        // Sources not listed send no event, and paired values such as 4 and 104 report under the
        // same label.
        switch (source){
            case 21:
                trackClick("发现");
                break;
            case 4:
            case 104:
                trackClick("社区-广场");
                break;
            case 1:
            case 101:
                trackClick("社区-关注");
                break;
            case 2:
            case 102:
                trackClick("社区-热门");
                break;
            case 6:
                // For source 6 the label depends on the tab: index 0 gets one label, and any other
                // index gets the second.
                if (tabIndex == 0) {
                    trackClick("社区-频道-最新");
                } else {
                    trackClick("社区-频道-最热");
                }
                break;
            case 8:
                trackClick("个人主页-动态");
                break;
            case 9:
                trackClick("我的-下方动态");
                break;
            case 13:
                trackClick("社区-热门-生活学院");
                break;
            case 14:
                trackClick("我的-收藏-生活学院");
                break;
            case 100:
                trackClick("社区-热门-直播");
                break;
        }
    }
    private void trackClick(String prefix){
        // The value has three comma-separated parts: the page label, the fixed type label and
        // pageTitle.
        StatisticsManager.getInstance().trackEventWithValue(context,"in_detail_page_click",prefix+",录播,"+pageTitle);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lived_layout:
                // pageTitle must be set before trackPage, since trackClick reads it to build the
                // event value.
                pageTitle = lived.id;
                trackPage();
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("videoId", lived.id);
                intent.putExtra("source", source);
                // The extra carries position minus one, so a holder given position 3 sends 2.
                intent.putExtra("postion", position - 1);
                context.startActivity(intent);
                break;
            case R.id.layout_lived:
                int network = NetworkUtils.getNetworkType(context);
                int keep = new PrefsStore(context, "WIFI_TIP").getInt("KEEP_WIFI_TIP");
                // -1: no network, 1: wifi
                if (network == -1) {
                    Toast.makeText(context, R.string.netWorkError, Toast.LENGTH_SHORT).show();
                } else {
                    // Wifi, or a stored KEEP_WIFI_TIP value of 1, starts the player at once; any
                    // other connected network shows the tip dialog with the same id and URLs.
                    if (network == 1 || keep == 1) {
                        CommunityVideoPlayerActivity.start(context, videoUrl, picUrl, livedId);
                    } else {
                        WifiTipDialog dialog = WifiTipDialog.newInstance(livedId, videoUrl, picUrl);
                        // The dialog is added only when the context is a FragmentActivity, since
                        // it needs that activity's fragment manager; commitAllowingStateLoss lets
                        // the transaction commit even after the activity's state has been saved.
                        if (context instanceof FragmentActivity) {
                            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().
                                    add(dialog, "wifi_tip").commitAllowingStateLoss();
                        }
                    }
                }
                break;
        }
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * Must be called before bind and before a click, as the bound views, the tracking label and
     * the detail screen's extras all read these values.
     */
    public void setSourceAndPosition(int source , int position) {
        this.source = source;
        this.position = position;
    }
}
