/*
 * Binds one entry of a user's activity feed into a row. The entry is either a recorded video or a
 * live broadcast, and the row has a square cover, a poster header, a viewer count and, for
 * recordings, a comment and share bar. setPosition must run before bindTrack, because bindTrack
 * passes the stored sourceType and position to the header and comment views at bind time.
 * bindTrack picks its branch from objectType, fills the views and installs click handlers. These
 * open the video detail page, the player or a live room, sometimes after a Wi-Fi prompt.
 * sourceType also picks the label for the detail-click statistic.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.CommunityAudienceActivity;
import com.meldadex.code.activity.CommunityHostChatRoomActivity;
import com.meldadex.code.activity.CommunityVideoPlayerActivity;
import com.meldadex.code.activity.VideoDetailActivity;
import com.meldadex.code.activity.fragment.dialog.WifiTipDialog;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.UserTrack;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.LivePeopleNumView;
import com.meldadex.code.view.PersonWithFollowView;
import com.meldadex.code.view.StarCommentShareView;

public class PersonalTrackHolder extends BaseViewHolder {

    private Context context;
    private ImageView coverImg;
    private LivePeopleNumView userCountView;
    private StarCommentShareView commentShareView;
    private PersonWithFollowView followView;
    private RelativeLayout picLayout;
    private TextView titleText;
    private RelativeLayout rootLayout;

    /**
     * Set only when a recorded row is tapped, just before reportClick puts it into the statistic
     * value.
     */
    private String trackId;
    private int sourceType;
    private int position;
    private View topView;

    public PersonalTrackHolder(View itemView, int viewType) {
        super(itemView, viewType);
        context = itemView.getContext();
        bindViews(itemView);
    }

    private void bindViews(View view) {
        coverImg = (ImageView) view.findViewById(R.id.personal_center_video_pic_tv);
        userCountView = (LivePeopleNumView) view.findViewById(R.id.personal_center_video_user_count_pnv);
        commentShareView = (StarCommentShareView) view.findViewById(R.id.personal_center_video_comment_share_csv);
        followView = (PersonWithFollowView) view.findViewById(R.id.personal_center_pic_txt_pfv);
        picLayout = (RelativeLayout) view.findViewById(R.id.personal_center_video_pic_layout);
        titleText = (TextView) view.findViewById(R.id.personal_center_video_title_tv);
        topView = view.findViewById(R.id.top);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_view);

        // The cover area is forced square, screen width by screen width, once per holder.
        ViewGroup.LayoutParams params = picLayout.getLayoutParams();
        params.width = StringUtils.getScreenWidth(context);
        params.height = StringUtils.getScreenWidth(context);
        picLayout.setLayoutParams(params);
    }

    /**
     * Returns without touching any view when the track or its payload is null.
     */
    public void bindTrack(UserTrack data) {
        if (data == null || data.data == null
                || data.data.toString() == null)
            return;

        // Set before branching, so every object type refreshes the header's source info.
        followView.setSourceInfo(sourceType, this.position);

        // objectType 2 is a recording carried as Lived and 3 is a live broadcast carried as Live.
        // Any other value only updates the header's source info and leaves the rest of the row as
        // the last bind set it.
        if (data.objectType == 2) {
            // VOD
            final Lived lived = (Lived) data.data;
            if (lived == null) return;
            // Tapping the row records the track id, reports the click and opens the video detail
            // page. The source extra is 9 when fromMyPage is true and 8 otherwise, and the
            // position extra uses the key "postion" as written.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalTrackHolder.this.trackId = lived.id;
                    reportDetailClick();
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("videoId", lived.id);
                    intent.putExtra("isShow", false);
                    intent.putExtra("isScroll", false);
                    intent.putExtra("source", fromMyPage ? 9 : 8);
                    intent.putExtra("postion", position);
                    context.startActivity(intent);
                }
            });

            followView.setSortAndObjectType(sourceType, "录播", 2);
            followView.bindContent(data.userId, lived.id);

            followView.bind(data.userShowPicSmallUrl, data.userName, lived.time, lived.isFollow, lived.isVip, lived.isPublic, lived.isTalent,
                    lived.isStar, lived.vipIcon);
            titleText.setText(lived.title);
            followView.setChoiceTag(lived.isHot == 1);

            //封面
            Glide.with(context).load(lived.smallPicUrl).into(coverImg);

            userCountView.setStatusTxt(context.getString(R.string.replay));
            userCountView.setPeopleNumTxt(lived.viewerNum + "");
            userCountView.setNumTipTxt(context.getResources().getString(R.string.replay_num));
            userCountView.setImageBg(R.drawable.replay);
            commentShareView.setLived(lived);
            commentShareView.setVisibility(View.VISIBLE);
            // Only the recorded branch fills commentShareView. The live branch hides it, so it
            // is made visible again here when a recycled row goes back to a recording.
            commentShareView.updateData(5,
                    sourceType,
                    this.position,
                    0,
                    1,
                    null,
                    null);

            coverImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A network type of -1 shows a network error toast, which casts the context to
                    // BaseActivity. Type 1, or a stored KEEP_WIFI_TIP of 1 in the WIFI_TIP prefs,
                    // plays the video at once. Any other type first shows WifiTipDialog, which is
                    // added only when the context is a FragmentActivity.
                    int networkType = NetworkUtils.getNetworkType(context);
                    if (networkType != -1) {
                        int keepWifiTip = new PrefsStore(context, "WIFI_TIP").getInt("KEEP_WIFI_TIP");
                        if (networkType == 1 || keepWifiTip == 1) {
                            CommunityVideoPlayerActivity.start(context, lived.videoUrl, lived.picUrl, lived.id);
                        } else {
                            WifiTipDialog wifiTipDialog = WifiTipDialog.newInstance(lived.id, lived.videoUrl, lived.picUrl);
                            if (context instanceof FragmentActivity) {
                                FragmentActivity fragmentActivity = (FragmentActivity) context;
                                fragmentActivity.getSupportFragmentManager().beginTransaction().add(wifiTipDialog, "wifi_tip").commitAllowingStateLoss();
                            }
                        }
                    } else {
                        ((BaseActivity) context).showToastById(R.string.netWorkError);
                    }

                }
            });

        } else if (data.objectType == 3) {
            // LIVE
            final Live live = (Live) data.data;
            if (live == null) return;
            // Clearing the row listener stops a recycled row from keeping a recording's
            // detail-page handler, so a row tap on a live entry opens nothing.
            rootLayout.setOnClickListener(null);
            titleText.setText(live.title);
            Glide.with(context).load(live.picUrl).into(coverImg);
            userCountView.setStatusTxt(context.getString(R.string.liveBroadcast));
            userCountView.setNumTipTxt(context.getResources().getString(R.string.man));
            userCountView.setPeopleNumTxt(live.viewerNum + "");
            userCountView.setImageBg(R.drawable.onair);
            followView.setChoiceTag(live.isHot == 1);
            followView.bind(data.userShowPicSmallUrl, data.userName, data.time, live.isFollow, live.isVip, live.isPublic, live.isTalent, live.isStar, live.vipIcon);
            followView.setLivePosition(live.address);
            followView.setSortInfo(sourceType, "直播");
            followView.setSourceInfo(sourceType, this.position);

            ViewUtils.setGone(true, commentShareView);

            coverImg.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 检查当前WIFI状态
                            int type = NetworkUtils.getNetworkType(context);
                            int keepWifiTip = new PrefsStore(context, "WIFI_TIP").getInt("KEEP_WIFI_TIP");
                            // There is no -1 check here as in the recorded branch. Type 1 or a
                            // kept flag of 1 opens the host chat room when live.userId is the
                            // current user and the audience room otherwise; every other type, -1
                            // included, goes to WifiTipDialog.
                            if (type == 1 || keepWifiTip == 1) {
                                // 如果自己当前是主播
                                if (StringUtils.isCurrentUser(live.userId, context)) {
                                    CommunityHostChatRoomActivity.launch(context, live, false);
                                } else {
                                    CommunityAudienceActivity.launch(context, live);
                                }
                            } else {
                                WifiTipDialog wifiTipDialog = WifiTipDialog.newInstance(live);
                                if (context instanceof FragmentActivity) {
                                    FragmentActivity fragmentActivity = (FragmentActivity) context;
                                    fragmentActivity.getSupportFragmentManager().beginTransaction().add(wifiTipDialog, "wifi_tip").commitAllowingStateLoss();
                                }
                            }

                        }
                    }
            );

        }
    }

    /**
     * Only sourceType 8 and 9 have a place label; any other value sends no detail-click statistic.
     */
    private void reportDetailClick() {

        switch (sourceType) {
            case 8:
                reportClick("个人主页-动态");
                break;
            case 9:
                reportClick("我的-下方动态");
                break;
        }
    }

    private void reportClick(String where) {
        // The value joins the place, the fixed 录播 type and trackId with commas, e.g. sourceType 8
        // and trackId "42" give "个人主页-动态,录播,42".
        StatisticsManager.getInstance().trackEventWithValue(context, "in_detail_page_click", where + "," + "录播" + "," + trackId);
    }

    private boolean fromMyPage = false;

    /**
     * Stores the values that bindTrack hands to the header and comment views, so call it before
     * each bindTrack.
     */
    public void setPosition(int sourceType, int position) {
        this.sourceType = sourceType;
        this.position = position;
    }
}
