/*
 * Bottom dialog that shows one live-room user's profile (name, avatar, fan and following counts,
 * follow and gag state) and offers follow, report, remove, gag and home-page actions. newInstance
 * packs userId, chatId and type into the arguments, and readArguments reads them back. bindViews
 * wires the clickable views to onClick, and setupViews sets visibility and calls loadUserInfo,
 * whose reply is kept in userInfo and drawn by showUserInfo. userInfo, followState and fansCount
 * are shared with the click handlers; remove and gag return early while userInfo is null. The
 * remove action casts the host to CommunityLiveBroadcastRoomBase, and other paths cast it to
 * BaseActivity.
 */
package com.meldadex.code.activity.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.CommunityAudienceActivity;
import com.meldadex.code.activity.CommunityLiveBroadcastRoomBase;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.FollowUser;
import com.meldadex.code.entity.LiveUserInfo;
import com.meldadex.code.entity.live.CloudMessageLiveRoom;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.UserFollower;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CircleImageView;

public class LiveUserInfoDialog extends BaseDialogFragment implements View.OnClickListener {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView fansCountView;
    private TextView attentionCountView;
    private TextView followView;
    private ImageView closeView;
    private TextView reportView;
    private TextView removeView;
    private TextView gagView;
    private int fansCount;
    /**
     * Follow relation with the shown user: 0 and 2 show the follow label, 1 shows followed and 3
     * shows mutual follow.
     */
    private int followState;
    private String userId;
    private String chatId;
    private BaseActivity activity;
    private TextView homePageView;
    /**
     * Type 1 hides gag and remove and pads the layout; type 0 blocks opening the home page.
     */
    private int userType = 0;
    private LinearLayout layout;
    private UserFollower followHelper;

    /**
     * The values go into the argument Bundle so readArguments can recover them when the fragment
     * is recreated.
     */
    public static LiveUserInfoDialog newInstance(String userId, String chatId, int type) {
        LiveUserInfoDialog dlg = new LiveUserInfoDialog();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("chatId", chatId);
        args.putInt("type", type);
        dlg.setArguments(args);
        return dlg;

    }

    @Override
    protected void readArguments() {
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            chatId = getArguments().getString("chatId");
            userType = getArguments().getInt("type");
        }
        // Cached for the toasts in onClick and toggleFollow; the cast throws if the host is not a
        // BaseActivity.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills the window's layout params with the full display width and a height of 217 dp,
        // anchors the window to the bottom and sets a background color from resources.
        DisplayMetrics dm = new DisplayMetrics();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.color_95_lelc)));
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = dm.widthPixels;
        wlp.height = StringUtils.dpToPx(getActivity(), 217.0F);
        window.setGravity(Gravity.BOTTOM);

    }

    @Override
    protected void bindViews(View view) {
        reportView = (TextView) view.findViewById(R.id.live_user_info_report_iv);
        fansCountView = (TextView) view.findViewById(R.id.live_user_info_fans_count_tv);
        attentionCountView = (TextView) view.findViewById(R.id.live_user_info_attention_count_tv);
        nameView = (TextView) view.findViewById(R.id.live_user_info_name_tv);
        followView = (TextView) view.findViewById(R.id.live_user_info_attention_tv);
        homePageView = (TextView) view.findViewById(R.id.live_user_info_home_page_tv);
        gagView = (TextView) view.findViewById(R.id.live_user_info_gag_tv);
        removeView = (TextView) view.findViewById(R.id.live_user_info_remove_tv);
        closeView = (ImageView) view.findViewById(R.id.live_user_info_close_dialog_iv);
        avatarView = (CircleImageView) view.findViewById(R.id.live_user_info_avatar_civ);
        layout = (LinearLayout) view.findViewById(R.id.live_user_info_layout);
        reportView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        attentionCountView.setOnClickListener(this);
        removeView.setOnClickListener(this);
        followView.setOnClickListener(this);
        gagView.setOnClickListener(this);
        homePageView.setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
        // For type 1 the gag and remove actions are hidden, and 80 dp of side padding is added to
        // the layout.
        ViewUtils.setGone(userType == 1, gagView, removeView);
        if (userType == 1) {
            layout.setPadding(StringUtils.dpToPx(getActivity(), 80.0F), 0, StringUtils.dpToPx(getActivity(), 80.0F), 0);
        }
        // The report action is hidden when userId is the current user, so users cannot report
        // themselves.
        if (StringUtils.isCurrentUser(userId, this.getActivity())) {
            ViewUtils.setGone(true, reportView);
        } else {
            ViewUtils.setGone(false, reportView);
        }
        loadUserInfo();
    }

    LiveUserInfo userInfo;

    /**
     * fansCount and followState are copied into fields here so that toggleFollow can change them
     * locally later.
     */
    private void showUserInfo(LiveUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // Any exception while filling the views is only logged, so views set before it keep their
        // new values and the rest keep their old ones.
        try {
            nameView.setText(userInfo.penName);
            fansCount = userInfo.fansNum;
            attentionCountView.setText(userInfo.attentionNum + "");
            fansCountView.setText(fansCount + "");
            if (StringUtils.isEmpty(userInfo.showPicSmallUrl)) {
                avatarView.setImageResource(R.drawable.avatar_x);
            } else {
                Glide.with(this).load(userInfo.showPicSmallUrl).into(avatarView);
            }
            followState = userInfo.isFollow;
            switch (followState) {
                case 0:
                    followView.setText(R.string.follow);
                    followView.setTextAppearance(getActivity(), R.style.LiveUserInfoBoldText);
                    break;
                case 1:
                    followView.setText(R.string.followed);
                    followView.setTextAppearance(getActivity(), R.style.LiveUserInfoNormalText);
                    break;
                case 2:
                    followView.setText(R.string.follow);
                    followView.setTextAppearance(getActivity(), R.style.LiveUserInfoBoldText);
                    break;
                case 3:
                    followView.setText(R.string.follow_mutual);
                    followView.setTextAppearance(getActivity(), R.style.LiveUserInfoNormalText);
                    break;
            }
            // Reads the stored userInfo field, which loadUserInfo sets to this same object before
            // the call.
            updateGagText(this.userInfo.isGag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 shows the gag action; any other value shows the cancel-gag action.
     */
    public void updateGagText(int isGag) {
        if (isGag == 0) {
            gagView.setText(R.string.dialog_live_user_info_gag);
        } else {
            gagView.setText(R.string.dialog_live_user_info_gag_cancel);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_user_info_close_dialog_iv:
                dismiss();
                break;
            case R.id.live_user_info_report_iv:
                report();
                break;
            case R.id.live_user_info_remove_tv:
                if (userInfo == null) {
                    return;
                }
                // A user with isFake 1 is kicked through the host room by id; any other user is
                // blocked by a BLOCK room message whose viewer carries only userId.
                if (userInfo.isFake == 1) {
                    ((CommunityLiveBroadcastRoomBase) getActivity()).kickUser(userInfo.id);
                    break;
                }
                FollowUser user = new FollowUser();
                user.id = userId;
                CloudMessageLiveRoom message = new CloudMessageLiveRoom("BLOCK");
                message.viewer = user;
                ((CommunityLiveBroadcastRoomBase) getActivity()).sendMessage(message);
                break;
            case R.id.live_user_info_attention_tv:
                toggleFollow();
                break;
            case R.id.live_user_info_gag_tv:
                toggleGag();
                break;
            case R.id.live_user_info_home_page_tv:
                // The event is tracked before the type check, so it is recorded even when type 0
                // only shows a toast; its value joins the current user id and userId with a comma.
                StatisticsManager.getInstance().trackEventWithPosition(this.getActivity(), "LIVERM-info-homepage", LoginManager.getInstance().getUserId() + "," + userId, 1);
                if (userType == 0) {
                    activity.showToastById(R.string.live_tips);
                    return;
                }
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                intent.putExtra("userId", userId);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Asks the server to flip the gag state: isGag 0 sends 1, and 1 sends 0. The local value and
     * label change only in onSuccess, and an error leaves both unchanged with no message.
     */
    public void toggleGag() {
        if (userInfo == null) {
            return;
        }
        String url = ServerConfig.getInstance().getSnsUrl() + "user/gagChatRoomUser";
        FormParams param = new FormParams();
        param.put("userId", userId);
        param.put("chatId", chatId);
        param.put("isGag", "" + (userInfo.isGag + 1) % 2);
        ApiClient.postOnMainThread(url, param, null, null, new ApiClient.ResultCallback() {

            @Override
            public void onError(int errCode, String errMsg) {
            }

            @Override
            public void onSuccess(Object obj) {
                userInfo.isGag = (userInfo.isGag + 1) % 2;
                updateGagText(userInfo.isGag);
            }
        });
    }

    /**
     * Checks run in order: logged in, not self, network present (type -1 counts as no network).
     * Each failed check only shows a toast.
     */
    private void toggleFollow() {
        if (!LoginManager.getInstance().isLoggedIn(this.activity)) {
            activity.showToastById(R.string.not_login);
            return;
        }
        if (StringUtils.isCurrentUser(userId, this.getActivity())) {
            activity.showToastById(R.string.can_not_attention_self);
            return;
        }
        if (NetworkUtils.getNetworkType(getActivity()) == -1) {
            activity.showToastById(R.string.commonTipNoNetWork);
            return;
        }

        if (followHelper == null) {
            followHelper = new UserFollower();
        }
        // The request gets the state from before the toggle. StringUtils.toggleFollow then gives
        // the new state, which drives the label and fan count below without checking any result of
        // followUser.
        followHelper.followUser(userId, followState);
        followState = StringUtils.toggleFollow(followState);
        // When the dialog's user is the broadcaster of the audience screen, that screen's follow
        // state and button are updated to match.
        if (getActivity() instanceof CommunityAudienceActivity) {
            CommunityAudienceActivity audience = (CommunityAudienceActivity) getActivity();
            if (audience != null && audience.live.userId.equals(userId)) {
                audience.live.isFollow = followState;
                audience.updateFollowButton();
            }
        }


        // New states 0 and 2 show the follow label and take one fan off, while 1 and 3 add one,
        // e.g. 5 fans and a new state of 1 shows 6.
        if (followState == 0) {
            fansCount--;
            followView.setText(R.string.follow);
            followView.setTextAppearance(getActivity(), R.style.LiveUserInfoBoldText);
        } else if (followState == 1) {
            fansCount++;
            followView.setText(R.string.followed);
            followView.setTextAppearance(getActivity(), R.style.LiveUserInfoNormalText);
        } else if (followState == 2) {
            fansCount--;
            followView.setText(R.string.follow);
            followView.setTextAppearance(getActivity(), R.style.LiveUserInfoBoldText);
        } else if (followState == 3) {
            fansCount++;
            followView.setText(R.string.follow_mutual);
            followView.setTextAppearance(getActivity(), R.style.LiveUserInfoNormalText);
        }
        // Clamps the count, so a decrement from 0 shows 0, not -1.
        if (fansCount < 0) {
            fansCount = 0;
        }
        fansCountView.setText(fansCount + "");
    }

    /**
     * Sends the report, then shows the success toast and dismisses at once, without checking a
     * result.
     */
    private void report() {
        ShareRequests.reportShareUser(userId);
        ((BaseActivity) getActivity()).showToastById(R.string.report_success);
        dismiss();
    }

    /**
     * userId and chatId go into the query string. An error becomes a toast only while the dialog
     * is still attached to an activity, and a null reply is ignored.
     */
    private void loadUserInfo() {
        String url = ServerConfig.getInstance().getSnsUrl() + "user/getShareWebcastUser?userId=" + userId + "&chatId=" + chatId;
        ApiClient.postOnMainThread(url, null, null, LiveUserInfo.class, new ApiClient.ResultCallback() {

            @Override
            public void onError(int errCode, String errMsg) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showToast(errMsg);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    userInfo = (LiveUserInfo) obj;
                    showUserInfo(userInfo);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_user_info;
    }


}
