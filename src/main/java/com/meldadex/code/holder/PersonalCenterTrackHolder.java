/*
 * Renders one entry of a user's activity feed as either a recorded video or a live broadcast,
 * chosen by the track's objectType. The constructor caches the child views and sizes the picture
 * area as a square of screen width. setPosition must be called before bindTrack, because bindTrack
 * passes pageSource and position to the follow view, the comment/share view and the click
 * handlers. A picture tap starts playback at once on Wi-Fi or when the stored KEEP_WIFI_TIP flag
 * is 1, and otherwise shows a WifiTipDialog. A root tap on a recorded video logs a statistics
 * event and opens the video detail page.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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

public class PersonalCenterTrackHolder {

    private RelativeLayout rootView;
    private ImageView picView;
    private LivePeopleNumView peopleNumView;
    private StarCommentShareView commentShareView;
    private PersonWithFollowView followView;
    private RelativeLayout picLayout;
    private TextView titleView;
    private View topView;

    /**
     * Returns early on a missing track or missing data. objectType 2 casts data to Lived and 3
     * casts it to Live, while any other type only updates the follow view's source info.
     */
    public void bindTrack(final UserTrack userTrack) {
        if (userTrack == null) {
            return;
        }
        if (userTrack.data == null) {
            return;
        }
        if (userTrack.data.toString() == null) {
            return;
        }
        followView.setSourceInfo(pageSource, position);
        if (userTrack.objectType == 2) {
            final Lived lived = (Lived) userTrack.data;
            if (lived == null) {
                return;
            }
            // videoId is stored before reportPageClick runs, because reportDetailClick reads the
            // field rather than taking the id as an argument.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoId = lived.id;
                    reportPageClick();
                    Intent intent1 = new Intent(context, VideoDetailActivity.class);
                    intent1.putExtra("videoId", lived.id);
                    intent1.putExtra("isShow", false);
                    intent1.putExtra("isScroll", false);
                    // Source is 9 when isMyPage is true and 8 otherwise; the list position goes
                    // under the key "postion" exactly as written here.
                    intent1.putExtra("source", isMyPage ? 9 : 8);
                    intent1.putExtra("postion", position);
                    context.startActivity(intent1);
                }
            });

            followView.setSortAndObjectType(pageSource, "录播", 2);
            followView.bindContent(userTrack.userId, lived.id);
            followView.bind(userTrack.userShowPicSmallUrl, userTrack.userName, lived.time, lived.isFollow, lived.isVip, lived.isPublic, lived.isTalent, lived.isStar, lived.vipIcon);
            titleView.setText(lived.title);
            followView.setChoiceTag(lived.isHot == 1);
            Glide.with(context).load(lived.smallPicUrl).into(picView);
            peopleNumView.setStatusTxt(context.getString(R.string.replay));
            peopleNumView.setPeopleNumTxt(lived.viewerNum + "");
            peopleNumView.setNumTipTxt((context.getResources().getString(R.string.replay_num)));
            peopleNumView.setImageBg(R.drawable.replay);
            commentShareView.setLived(lived);
            commentShareView.updateData(5, pageSource, position, 0, 1, null, null);
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A result of -1 takes the error-toast branch, which casts context to
                    // BaseActivity, so the holder must be built with such an activity.
                    int networkState = NetworkUtils.getNetworkType(context);
                    if (networkState != -1) {
                        PrefsStore prefsStore = new PrefsStore(context, "WIFI_TIP");
                        int keepWifiTip = prefsStore.getInt("KEEP_WIFI_TIP");
                        // For example, on mobile data with KEEP_WIFI_TIP at 0 the dialog appears;
                        // on Wi-Fi, or on mobile data with the flag at 1, playback starts at once.
                        if (networkState == ConnectivityManager.TYPE_WIFI
                                || keepWifiTip == 1) {
                            CommunityVideoPlayerActivity.start(context, lived.videoUrl, lived.picUrl, lived.id);
                        } else {
                            WifiTipDialog wifiTipDialog = WifiTipDialog.newInstance(
                                    lived.id, lived.videoUrl, lived.picUrl);
                            // If context is not a FragmentActivity, there is no fragment manager
                            // to add the dialog to and the tap does nothing.
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity has saved its state.
                            if (context instanceof FragmentActivity) {
                                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                                fm.beginTransaction().add(wifiTipDialog, "wifi_tip").commitAllowingStateLoss();
                            }
                        }
                    } else {
                        ((BaseActivity) context).showToastById(R.string.netWorkError);
                    }
                }
            });
        } else if (userTrack.objectType == 3) {
            final Live live = (Live) userTrack.data;
            if (live == null) {
                return;
            }
            // Clears any listener an earlier recorded-video bind left on this reused root view, so
            // tapping the root of a live entry does nothing.
            rootView.setOnClickListener(null);
            titleView.setText(live.title);
            Glide.with(context).load(live.picUrl).into(picView);
            peopleNumView.setStatusTxt(context.getString(R.string.liveBroadcast));
            peopleNumView.setNumTipTxt((context.getResources().getString(R.string.man)));
            peopleNumView.setPeopleNumTxt(live.viewerNum + "");
            peopleNumView.setImageBg(R.drawable.onair);
            followView.setChoiceTag(live.isHot == 1);
            followView.bind(userTrack.userShowPicSmallUrl, userTrack.userName, userTrack.time, live.isFollow,
                    live.isVip, live.isPublic, live.isTalent, live.isStar, live.vipIcon);
            followView.setLivePosition(live.address);
            followView.setSortInfo(pageSource, "直播");
            followView.setSourceInfo(pageSource, position);
            // The comment/share bar is passed to setGone with true for live entries.
            ViewUtils.setGone(true, commentShareView);
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the recorded branch, this makes no -1 check: any network type other
                    // than Wi-Fi goes on to the flag check and then to the tip dialog.
                    int networkState = NetworkUtils.getNetworkType(context);
                    PrefsStore prefsStore = new PrefsStore(context, "WIFI_TIP");
                    int keepWifiTip = prefsStore.getInt("KEEP_WIFI_TIP");
                    if (networkState == ConnectivityManager.TYPE_WIFI
                            || keepWifiTip == 1) {
                        // A broadcaster viewing their own live entry opens the host chat room;
                        // everyone else joins as audience.
                        if (StringUtils.isCurrentUser(live.userId, context)) {
                            CommunityHostChatRoomActivity.launch(context, live, false);
                        } else {
                            CommunityAudienceActivity.launch(context, live);
                        }
                    } else {
                        WifiTipDialog wifiTipDialog = WifiTipDialog.newInstance(
                                live);
                        if (context instanceof FragmentActivity) {
                            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                            fm.beginTransaction().add(wifiTipDialog, "wifi_tip").commitAllowingStateLoss();
                        }
                    }
                }
            });
        }
    }

    private int pageSource;
    private boolean isMyPage = false;
    private Context context;

    public PersonalCenterTrackHolder(View view, Context context) {
        this.context = context;
        initViews(view);
    }

    private void initViews(View view) {
        picView = (ImageView) view.findViewById(R.id.personal_center_video_pic_tv);
        peopleNumView = (LivePeopleNumView) view.findViewById(R.id.personal_center_video_user_count_pnv);
        commentShareView = (StarCommentShareView) view.findViewById(R.id.personal_center_video_comment_share_csv);
        followView = (PersonWithFollowView) view.findViewById(R.id.personal_center_pic_txt_pfv);
        picLayout = (RelativeLayout) view.findViewById(R.id.personal_center_video_pic_layout);
        titleView = (TextView) view.findViewById(R.id.personal_center_video_title_tv);
        topView = view.findViewById(R.id.top);
        rootView = (RelativeLayout) view.findViewById(R.id.root_view);

        // Both sizes are set to the screen width, which makes the picture area square and
        // overrides the sizes from the layout.
        ViewGroup.LayoutParams params = picLayout.getLayoutParams();
        params.width = StringUtils.getScreenWidth(context);
        params.height = StringUtils.getScreenWidth(context);
        picLayout.setLayoutParams(params);
    }

    private int position;

    /**
     * pageSource selects the statistics page name and the follow view's sort info; position is
     * passed to the follow and comment views and to the detail intent.
     */
    public void setPosition(int pageSource, int position) {
        this.pageSource = pageSource;
        this.position = position;
    }

    private String videoId;

    /**
     * Only pageSource 8 and 9 produce an event; any other value logs nothing.
     */
    private void reportPageClick() {
        switch (pageSource) {
            case 8:
                reportDetailClick("个人主页-动态");
                break;
            case 9:
                reportDetailClick("我的-下方动态");
                break;
        }
    }

    private void reportDetailClick(String pageName) {
        // The event value joins the page name, a fixed recorded-video label and the stored videoId
        // with commas.
        StatisticsManager.getInstance().trackEventWithValue(context, "in_detail_page_click", pageName + ",录播," + videoId);
    }
}
