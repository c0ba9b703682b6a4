/*
 * A list-row header that shows a user's avatar, name, badges and follow button, plus a report icon
 * that opens ShareAndReportDialog. The host first feeds state through the setters (user and
 * content ids, source and position, sort and object type, share, snapshot and hide/top data), then
 * calls bind to render it. The click handler reads all of this stored state. Following calls
 * UserFollower, flips relationState locally, posts an SnsEvent and restyles the button. Avatar and
 * name taps open PersonalCenterActivity, and both paths log through StatisticsManager under a page
 * label picked from trackName or source.
 */
package com.meldadex.code.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.entity.ArticleSnapParam;
import com.meldadex.code.entity.ReportUserParameter;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.entity.SnsShareContent;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.task.UserFollower;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.widget.dialog.ShareAndReportDialog;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 个人信息，带关注功能
 */

public class PersonWithFollowView extends RelativeLayout implements View.OnClickListener {
    /**
     * Context from construction; onClick shadows it with getContext() in the report branch, and
     * showToast casts it to Activity.
     */
    private Context ctx;
    private CircleImageView avatarImg;
    private TextView nameView;
    private TextView distanceView;
    private TextView forwardView;
    private ImageView choiceTagView;

    private TextView relationshipView;
    private ImageView reportView;
    private PersonMarkView markView;

    /**
     * Set by setUserId, setUserInfo or bindContent; it is used as the follow target, the Intent
     * extra, the analytics value and the share userId.
     */
    private String userId = null;
    /**
     * True when StringUtils.isCurrentUser matches userId. bind then hides the follow button
     * instead of styling it.
     */
    private boolean followed = false;
    /**
     * A value of -1 makes bind show forwardView; for source 6, zero picks the first channel label
     * in trackPageClick and any other value picks the second.
     */
    private int sortType = 0;

    private boolean isCanTop;
    private boolean isHide;
    private boolean shouldShowReport;
    Drawable plusIcon = null;
    /**
     * Relation code in the range 0..3, set by bind and flipped by a follow tap. Values outside
     * that range match no case in onClick or updateFollowButton.
     */
    private int relationState;

    /**
     * Source code that selects the analytics label, is sent as the SnsEvent type, and when equal
     * to 6 adds hide/top fields to the report parameters.
     */
    private int source;
    private int objectType;
    private String holderName;
    private int index;
    private String contentId;
    private int topState;

    /*用于分享解析*/
    private int shareType;
    private String shareTitle;
    private String shareUrl;
    private String sharePicUrl;
    private String shareContent;
    private String shareUserName;
    private String tagContentId;
    private String tagId;
    private String tabName;
    private String tagName;
    private String hostName;

    /*用于快照*/
    private String contentText;
    private ArrayList<String> imgPaths;
    private long likeNum;
    private String tag;
    private String avatarPath;
    private String userName;
    private String qrUrl;

    /**
     * Created lazily on the first report tap and reused afterwards, so snapshot data set after
     * that tap is not copied into it.
     */
    private ArticleSnapParam snapParam;
    private ShareParameter shareParameter;
    private ReportUserParameter reportParameter;

    /**
     * 1 when the latest tap left the state at 1 or 3, otherwise 0; only the follow-click analytics
     * event reads it.
     */
    private int followFlag = 0;

    /**
     * When non-empty, it replaces the source-based label in trackPageClick and enables the
     * same-user check in openPersonalCenter.
     */
    private String trackName;
    private String currentUserId;

    TextView albumCreatorView;

    /*添加一个个人信息，关注和关注状态
    *
    * 去关注
    * 已关注
    * 相互关注
    */

    public PersonWithFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so every instance inflates its layout and wires its
        // listeners exactly once.
        init(context);
    }

    public PersonWithFollowView(Context context) {
        this(context, null);
    }

    public PersonWithFollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.ctx = context;
        // Inflates item_user_with_follow into this RelativeLayout (attachToRoot true), so the
        // findViewById lookups below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.item_user_with_follow, this, true);
        avatarImg = (CircleImageView) findViewById(R.id.user_follow_avatar_img);
        nameView = (TextView) findViewById(R.id.user_follow_name_txt);
        forwardView = (TextView) findViewById(R.id.user_follow_forward_tv);
        markView = (PersonMarkView) findViewById(R.id.person_mark_view);
        choiceTagView = (ImageView) findViewById(R.id.choice_tag);
        relationshipView = (TextView) findViewById(R.id.user_follow_relationship_txt);

        reportView = (ImageView) findViewById(R.id.user_follow_report_iv);
        distanceView = (TextView) findViewById(R.id.distance_txt);
        albumCreatorView = (TextView) findViewById(R.id.album_creator);
        // Only these four views get this class as click listener; onClick switches on the clicked
        // view's id.
        avatarImg.setOnClickListener(this);
        reportView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        relationshipView.setOnClickListener(this);

        // updateFollowButton uses setCompoundDrawables, which draws with the drawable's own bounds
        // rather than its intrinsic size, so the bounds must be set once here.
        plusIcon = ContextCompat.getDrawable(context, R.drawable.icon_plus);
        // 这一步必须要做,否则不会显示.
        plusIcon.setBounds(0, 0, plusIcon.getMinimumWidth(), plusIcon.getMinimumHeight());
    }

    /**
     * Stores the flag only; nothing in this class reads shouldShowReport.
     */
    public void setShouldShowReportView(boolean bool) {
        this.shouldShowReport = bool;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_mark_view:
                openPersonalCenter();
                break;
            case R.id.user_follow_forward_tv:
            case R.id.user_follow_name_txt:
            case R.id.user_follow_avatar_img:
                // Hides the soft keyboard before leaving the row for the profile screen.
                StringUtils.hideKeyboard(ctx, avatarImg);
                openPersonalCenter();
                trackPageClick(0);
                break;
            case R.id.user_follow_relationship_txt://关注
                // Network is checked before login, so an offline user who is not logged in sees
                // the toast rather than the login route.
                boolean isNetworkOk = NetworkUtils.isNetworkAvailable(getContext());
                boolean isHasLogin = LoginManager.getInstance().isLoggedIn(getContext());
                if (!isNetworkOk) {
                    showToast(R.string.netWorkError);
                    return;
                }
                if (!isHasLogin) {
                    Router.getInstance().open(ctx, "meldadex://login", null);
                    return;
                }
                // followUser receives the state before it is flipped, so it sees the relation as
                // it stood at the moment of the tap.
                new UserFollower().followUser(userId, relationState);

                // Toggles following while keeping the "they follow me" half: 0↔1 and 2↔3. For
                // example, state 2 becomes 3 with followFlag 1, and a second tap turns 3 back into
                // 2 with followFlag 0.
                switch (relationState) {
                    case 0:
                        relationState = 1;
                        followFlag = 1;
                        break;
                    case 1:
                        relationState = 0;
                        followFlag = 0;
                        break;
                    case 2:
                        relationState = 3;
                        followFlag = 1;
                        break;
                    case 3:
                        relationState = 2;
                        followFlag = 0;
                        break;
                }
                // Carries the user id, the source as type, the row index as position and the new
                // state as data. action is always 1 in this class.
                SnsEvent event = new SnsEvent();
                event.id = userId;
                event.type = source;
                event.position = index;
                event.action = 1;
                event.data = relationState;
                EventBus.getDefault().post(event);
                // Restyling happens after the local flip, so the button shows the new state
                // without waiting for the server.
                updateFollowButton(relationState);
                trackPageClick(1);
                break;
            case R.id.user_follow_report_iv:
                // This branch tests connectivity with getNetworkType != -1, unlike the follow
                // branch, which uses isNetworkAvailable.
                boolean isConnected = NetworkUtils.getNetworkType(getContext()) != -1;
                if (!isConnected) {
                    showToast(R.string.netWorkError);
                    return;
                }
                if (snapParam == null) {
                    snapParam = new ArticleSnapParam();
                    snapParam.imgPath = imgPaths;
                    // Reads a cached SnsShareContent from file storage; if none is stored,
                    // articleSnap stays unset.
                    SnsShareContent snsShareContent = (SnsShareContent) new FilesObjectStore("snsShareContent").load(MeldaDexApplication.getInstance().getApplicationContext());
                    if (snsShareContent != null) {
                        snapParam.articleSnap = snsShareContent.articleSnap;
                    }

                    snapParam.avatarPath = avatarPath;
                    snapParam.content = contentText;
                    snapParam.userName = userName;
                    snapParam.tag = tag;
                    snapParam.qrUrl = qrUrl;
                    snapParam.likeNum = likeNum;
                    snapParam.id = contentId;
                }
                if (shareParameter == null) {
                    shareParameter = new ShareParameter();
                }
                // Unlike snapParam, the share fields are copied fresh on every tap, so later
                // setShareInfo or setSnapInfo calls take effect.
                shareParameter.shareType = shareType;
                shareParameter.shareTitle = shareTitle;
                shareParameter.shareContent = shareContent;
                shareParameter.sharePicUrl = sharePicUrl;
                shareParameter.shareUrl = shareUrl;
                shareParameter.id = contentId;
                shareParameter.userId = userId;
                shareParameter.userName = shareUserName;
                shareParameter.tagContentId = tagContentId;
                shareParameter.tagId = tagId;
                shareParameter.tabName = tabName;
                shareParameter.tagName = tagName;
                shareParameter.hostName = hostName;

                shareParameter.snapQrcode = qrUrl;

                shareParameter.snapPicUrls = imgPaths;
                shareParameter.snapAvatarUrl = avatarPath;
                shareParameter.snapTag = tag;
                shareParameter.snapLikeNum = likeNum;

                if (reportParameter == null) {
                    reportParameter = new ReportUserParameter();
                }
                reportParameter.objectType = objectType;
                reportParameter.source = source;
                reportParameter.index = index;
                reportParameter.holderName = holderName;
                // Hide and top state are passed only for source 6; for other sources those report
                // fields keep whatever they held before.
                if (6 == source) {
                    reportParameter.isHide = isHide;
                    reportParameter.isCanTop = isCanTop;
                    reportParameter.isTop = topState;
                }

                Context ctx = getContext();
                // The dialog is added only when the context is a FragmentActivity; in any other
                // context the tap does nothing more. commitAllowingStateLoss lets the transaction
                // go through even after the activity has saved its state.
                if (null != ctx && ctx instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) getContext();
                    activity.getSupportFragmentManager().beginTransaction()
                            .add(ShareAndReportDialog.newInstance(shareParameter, reportParameter), "personalWithFollow").commitAllowingStateLoss();
                }
                break;
        }
    }

    private void openPersonalCenter() {
        //如果是相同页面打开相同的人，则拦截
        if (!TextUtils.isEmpty(trackName) && TextUtils.equals(currentUserId, userId)) {
            return;
        }
        Intent intent = new Intent(ctx, PersonalCenterActivity.class);
        intent.putExtra("userId", userId);
        ctx.startActivity(intent);
    }

    /*
    0 关注
    1 已关注
    2 被关注
    3 相互关注
    */
    private void updateFollowButton(int state) {
        // State 0 gets the plus icon, stroke background, text color and 10dp/5dp padding, then is
        // shown. State 1 is hidden. State 2 is shown but keeps its current styling. State 3 gets
        // the state-0 styling but is then hidden.
        switch (state) {
            case 0://关注
                relationshipView.setCompoundDrawables(plusIcon, null, null, null);
                relationshipView.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                relationshipView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text));
                relationshipView.setPadding(StringUtils.dpToPx(getContext(), 10), StringUtils.dpToPx(getContext(), 5), StringUtils.dpToPx(getContext(), 10), StringUtils.dpToPx(getContext(), 5));
                ViewUtils.setGone(false, relationshipView);
                break;
            case 1:
                ViewUtils.setGone(true, relationshipView);
                break;
            case 2:
                ViewUtils.setGone(false, relationshipView);
                break;
            case 3:
                relationshipView.setCompoundDrawables(plusIcon, null, null, null);
                relationshipView.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                relationshipView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text));
                relationshipView.setPadding(StringUtils.dpToPx(getContext(), 10), StringUtils.dpToPx(getContext(), 5), StringUtils.dpToPx(getContext(), 10), StringUtils.dpToPx(getContext(), 5));
                ViewUtils.setGone(true, relationshipView);
                break;
        }
    }

    /**
     * 页面点击事件
     */
    private void trackPageClick(int action) {
        //如果有trackName顶替值
        if (!TextUtils.isEmpty(trackName)) {
            // A set trackName overrides the source mapping entirely; a source with no case below
            // logs nothing.
            trackEvent(action, trackName);
            return;
        }
        // Several source codes share a label: 1 and 101, 2 and 102, and 4 and 104 each log the
        // same string.
        switch (source) {
            case 6:
                if (sortType == 0) {
                    trackEvent(action, "社区-频道-最新");
                } else {
                    trackEvent(action, "社区-频道-最热");
                }
                break;
            case 1:
                trackEvent(action, "社区-关注");
                break;
            case 2:
                trackEvent(action, "社区-热门");
                break;
            case 21:
                trackEvent(action, "发现");
                break;
            case 9:
                trackEvent(action, "我的-下方动态");
                break;
            case 8:
                trackEvent(action, "个人主页-动态");
                break;
            case 4:
                trackEvent(action, "社区-广场");
                break;
            case 13:
                trackEvent(action, "社区-热门-生活学院");
                break;
            case 14:
                trackEvent(action, "我的-收藏-生活学院");
                break;
            case 100:
                trackEvent(action, "社区-热门-直播");
                break;
            case 101:
                trackEvent(action, "社区-关注");
                break;
            case 102:
                trackEvent(action, "社区-热门");
                break;

            case 15:
                trackEvent(action, "图文详情页");
                break;
            case 16:
                trackEvent(action, "录播详情页");
                break;
            case 104:
                trackEvent(action, "社区-广场");
                break;
        }
    }

    /**
     * 埋点
     */
    private void trackEvent(int action, String format) {
        // Action 0 logs "ANCHOR" with label,userId,holderName; action 1 logs the follow click with
        // label,holderName,followFlag. For example, source 6, sortType 0, holder "feed" and a tap
        // that moved the state 0→1 gives the first channel label followed by ",feed,1".
        switch (action) {
            case 0:
                StatisticsManager.getInstance().trackEventWithValue(ctx, "ANCHOR", format + "," + userId + "," + holderName);
                break;
            case 1:
                StatisticsManager.getInstance().trackEventWithValue(ctx, "sns_user_follow_click", format + "," + holderName + "," + followFlag);
                break;
        }
    }

    /**
     * Requires ctx to be an Activity for the cast; the toast is posted to the UI thread.
     */
    private void showToast(final int messageRes) {
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ctx, messageRes, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void setUserId(String userId) {
        this.userId = userId;
        // Only updates the flag; bind must run afterwards for the button visibility to change.
        followed = StringUtils.isCurrentUser(userId, ctx);
    }

    public void setUserInfo(String userId, String currentID) {
        setUserId(userId);
        this.currentUserId = currentID;
    }


    public void bindContent(String userId, String id) {
        // Also reveals the report icon, which is otherwise left as the layout declares it.
        this.userId = userId;
        this.contentId = id;
        followed = StringUtils.isCurrentUser(userId, ctx);
        ViewUtils.setGone(false, reportView);
    }

    /**
     * Call this after the id and type setters, because it reads followed, sortType and objectType.
     * name must be non-null because of the replace calls, and newlines are removed from both the
     * displayed name and the snapshot userName.
     */
    public void bind(String imgPath, String name, String tag, int relation, int isAdmin, int isYlb, int isIdol, int fansNum, String content) {
        userName = name.replace("\n", "");
        this.avatarPath = imgPath;
        nameView.setText(name.replace("\n", ""));
        // An empty path loads the default avatar resource directly; otherwise that resource serves
        // as Glide's placeholder while the URL loads.
        if (TextUtils.isEmpty(imgPath)) {
            Glide.with(getContext()).load(Integer.valueOf(R.drawable.avatar_x)).dontAnimate().into(avatarImg);
        } else {
            Glide.with(getContext()).load(imgPath).placeholder(R.drawable.avatar_x).dontAnimate().into(avatarImg);
        }

        markView.setMarkInfo(isYlb, isAdmin, isIdol, fansNum, content);
        this.relationState = relation;
        if (followed) {
            ViewUtils.setGone(true, relationshipView);
        } else {
            updateFollowButton(relation);
        }

        // sortType -1 shows forwardView, with text set only for objectType 9 or 12; any other
        // objectType keeps the view's previous text.
        if (this.sortType == -1) {
            if (this.objectType == 9) {
                forwardView.setText(R.string.forward_comment);
            } else if (objectType == 12) {
                forwardView.setText(R.string.tips_share_dynamic);

            }
            ViewUtils.setGone(false, forwardView);
        } else {
            ViewUtils.setGone(true, forwardView);

        }
        // Builds the snapshot tag. For example, isIdol=1, isAdmin=1, isYlb=1 gives "NOVA
        // 风尚达人/会员/生活大师". When all three are 0, tag is null.
        this.tag = null;
        if (isIdol == 1) {
            this.tag = "NOVA 风尚达人";
            if (isAdmin == 1) {
                this.tag = this.tag + "/会员";
            }
            if (isYlb == 1) {
                this.tag = this.tag + "/生活大师";
            }
        } else {
            if (isAdmin == 1) {
                this.tag = "NOVA 会员";
                if (isYlb == 1) {
                    this.tag = this.tag + "/生活大师";
                }
            } else {
                if (isYlb == 1) {
                    this.tag = "NOVA 生活大师";
                }
            }
        }

        nameView.requestLayout();
    }

    public void showAlbumCreator() {
        albumCreatorView.setVisibility(VISIBLE);
    }

    public void setSourceInfo(int source, int position) {
        this.source = source;
        this.index = position;
    }

    public void setTrackInfo(String trackName, int index) {
        this.trackName = trackName;
        this.index = index;
    }

    /**
     * Must run before bind, since bind reads sortType and objectType; location becomes holderName
     * in analytics and report parameters.
     */
    public void setSortAndObjectType(int sortType, String location, int objectType) {
        this.sortType = sortType;
        this.holderName = location;
        this.objectType = objectType;
    }

    public void setSortInfo(int sortType, String location) {
        this.sortType = sortType;
        this.holderName = location;
    }

    public void setDistance(String distance) {
        if (StringUtils.isEmpty(distance)) {
            ViewUtils.setGone(true, distanceView);
        } else {
            ViewUtils.setGone(false, distanceView);
            distanceView.setText(distance);
        }
    }

    public void setChoiceTag(boolean isVisible) {
        // Visible true shows the choice tag; false hides it.
        ViewUtils.setGone(!isVisible, choiceTagView);
    }

    public void setTopTag(boolean isVisible, int isTop) {
        // Shows the view first, then picks an icon. For example, (true, 1) gives the pinned-hot
        // icon, (true, 0) the hot icon, (false, 1) the pinned icon, and (false, 0) hides it again.
        ViewUtils.setGone(false, choiceTagView);
        if (isVisible) {
            if (isTop > 0) {
                choiceTagView.setImageResource(R.drawable.ic_set_top_hot);
            } else {
                choiceTagView.setImageResource(R.drawable.ic_hot);
            }
        } else {
            if (isTop > 0) {
                choiceTagView.setImageResource(R.drawable.ic_set_top);
            } else {
                ViewUtils.setGone(true, choiceTagView);
            }
        }
    }

    public void setLivePosition(String position) {
        // Restyles the relationship view as a location label with an intrinsic-bounds icon, bottom
        // gravity and transparent background; a later updateFollowButton call for state 0 or 3
        // overwrites that styling.
        relationshipView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fooddetail_icon_location, 0, 0, 0);
        relationshipView.setGravity(Gravity.BOTTOM);
        relationshipView.setTextColor(ContextCompat.getColor(ctx, R.color.color_c));
        relationshipView.setBackgroundColor(Color.TRANSPARENT);
        relationshipView.setText(position);
    }

    /**
     * Supplies the hide, pin-capability and pin state used when source is 6, plus tag ids that
     * setShareInfo also writes.
     */
    public void setHideAndTopState(boolean hide, boolean top, int topState, String topId, String tagContentId) {
        this.isHide = hide;
        this.isCanTop = top;
        this.topState = topState;
        this.tagId = topId;
        this.tagContentId = tagContentId;
    }

    public void setShareInfo(int shareContentType, String title, String url, String sharePicUrl, String describe,
                             String userName, String contentId, String userId,
                             String tabName, String tagName, String hostName) {
        this.shareType = shareContentType;
        this.shareTitle = title;
        this.shareUrl = url;
        this.sharePicUrl = sharePicUrl;
        this.shareContent = describe;
        this.shareUserName = userName;
        // These two assignments overwrite the values setHideAndTopState stored, so whichever
        // setter runs last decides what the share dialog receives.
        this.tagContentId = userId;
        this.tagId = contentId;

        this.tabName = tabName;
        this.tagName = tagName;
        this.hostName = hostName;

    }

    public void setSnapInfo(String content, ArrayList<String> imgPaths, String qr, long likeNum) {
        this.contentText = content;
        // The list reference is stored and later handed to the share and snapshot parameters as
        // is.
        this.imgPaths = imgPaths;
        this.qrUrl = qr;
        this.likeNum = likeNum;
    }
}
