/*
 * Shows a single picture-and-text post: loads it by id, then pages a two-column recommendation
 * grid under it, and lets the user like, collect, comment, reply, delete comments, share it or
 * make a snapshot image. onCreate runs initViews and then initData, which reads the intent and
 * calls loadContent. loadContent uses nextPage to pick loadArticle (page 1) or loadRecommendList
 * (page 2 on), and a successful article load restarts paging at page 2. Like, comment and delete
 * actions change pictureData in place, push it to the adapter and post SnsEvent objects on
 * EventBus. Events and a local user-status broadcast coming back update the same state.
 */
package com.meldadex.code.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.callback.CheckCallback;
import com.meldadex.code.callback.CountCallback;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.activity.fragment.DeleteCommentDialog;
import com.meldadex.code.activity.fragment.dialog.LivePicSnapDialog;
import com.meldadex.code.adapter.LivePictureCharacterAdapter;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.ArticleSnapParam;
import com.meldadex.code.entity.CityGuideTalent;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.ReportUserParameter;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.entity.ShopInfo;
import com.meldadex.code.entity.SnsShareContent;
import com.meldadex.code.entity.UserComment;
import com.meldadex.code.entity.eventbus.BookEvent;
import com.meldadex.code.entity.eventbus.CommentLikeEvent;
import com.meldadex.code.entity.eventbus.DelCommentEvent;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.LivePicCharacter;
import com.meldadex.code.entity.live.LivePicCharacterDetail;
import com.meldadex.code.entity.live.LivePicCharacterPraise;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.ShareCommentSender;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.NoOpItemAnimator;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.SoftKeyboardDetector;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.DotAnimationView;
import com.meldadex.code.view.StarView;
import com.meldadex.code.widget.dialog.ShareAndReportDialog;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 普通图文详情view
 */
public class LivePictureCharacterDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CountCallback {

    /**
     * Collect (star) widget, bound in bindPicture with the collection count, status and post id.
     */
    private StarView starView;
    /**
     * Bar with the like and comment counts; the keyboard listener swaps it with bottomLayout, the
     * comment input bar.
     */
    private LinearLayout detailBottomLayout;
    private LinearLayout likeLayout;
    private ImageView likeIcon;
    private TextView likeCountView;
    private TextView commentCountView;
    private LinearLayout bottomLayout;

    private ImageView wechatSnapButton;
    private DotAnimationView loadingView;

    protected ImageView shareButton;
    protected RelativeLayout headerLeftLayout;
    protected TextView titleView;
    /**
     * Items before adapter.hotRecommendPosition are header rows spanning both grid columns; later
     * items are recommendation cards, one column each.
     */
    RecyclerView recyclerView;
    LivePictureCharacterAdapter adapter;
    SwipeRefreshLayout refreshLayout;

    GridLayoutManager layoutManager;

    /**
     * Reused across snapshot requests; buildSnapParam refills every field it sets each time.
     */
    ArticleSnapParam snapParam;

    /**
     * Taken from the "picCharacterId" extra or, failing that, from the URI path; sent with the
     * article and recommendation requests.
     */
    private String pictureId;
    /**
     * Current post, or null until the intent parcel or the first load supplies it; like and
     * comment handlers change it in place and then push it to the adapter.
     */
    private LivePicCharacter pictureData;

    /**
     * Has to run before initData, which uses recyclerView, shareButton, titleView and loadingView
     * found here.
     */
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pull_to_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.common_main_light));
        refreshLayout.setOnRefreshListener(this);

        titleView = (TextView) findViewById(R.id.header_txt_title);
        shareButton = (ImageView) findViewById(R.id.header_right_share);
        // Stays hidden until loadArticle succeeds, so sharing is not offered before a post is
        // loaded.
        shareButton.setVisibility(View.GONE);
        shareButton.setImageResource(R.drawable.more);
        headerLeftLayout = (RelativeLayout) findViewById(R.id.header_left_layout);
        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        loadingView = (DotAnimationView) findViewById(R.id.dialog_loading);
        loadingView.startAnimation();

        recyclerView.setItemAnimator(new NoOpItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Pages in more recommendations: when a downward scroll stops and fewer than 6 items lie
        // beyond the last visible one, loadContent is called; its loading flag drops calls made
        // while a request is still running.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the most recent onScrolled, so a scroll that ends near the bottom while
            // moving up does not fetch.
            boolean scrollingDown;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollingDown) {
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Example: 30 items with position 25 last visible gives 5, which is under 6,
                    // so the next page loads; at position 20 it gives 10 and nothing happens.
                    if (adapter.getItemCount() - lastVisiblePosition < 6) {
                        loadContent();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollingDown = dy > 0;
            }
        });
        // Spaces only the two-column cards; header rows before hotRecommendPosition get no
        // offsets.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int sideSpacing;
            int verticalSpacing;
            int innerSpacing;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position < adapter.hotRecommendPosition) {
                    return;
                }
                // Spacing is computed on the first card, with 0 as the not-yet-set marker: 13 dp
                // on the outer side, 15 dp vertical, and half of the vertical value between
                // columns.
                if (sideSpacing == 0) {
                    sideSpacing = StringUtils.dpToPx(MeldaDexApplication.getInstance(), 13f);
                    verticalSpacing = StringUtils.dpToPx(MeldaDexApplication.getInstance(), 15f);
                    innerSpacing = verticalSpacing >> 1;
                }
                // Index relative to the first card. Example: with hotRecommendPosition 3, adapter
                // position 4 becomes 1: it is in the first row, so it gets top spacing, and it is
                // odd, so it is the right column with inner spacing on its left.
                position = position - adapter.hotRecommendPosition;
                if (position < 2) {
                    outRect.top = verticalSpacing;
                }
                if (position % 2 == 0) {
                    outRect.left = sideSpacing;
                    outRect.right = innerSpacing;
                } else {
                    outRect.left = innerSpacing;
                    outRect.right = sideSpacing;
                }
                outRect.bottom = verticalSpacing;
            }
        });
        ((ImageView) findViewById(R.id.header_left_back)).setOnClickListener(clickListener);
    }

    protected LinearLayout commentLayout;

    private UserStatusReceiver userStatusReceiver;

    /**
     * When a local broadcast reports a user status change and a user is logged in, refreshes
     * loginInfo and reloads the post from page 1.
     */
    public class UserStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.meldadex.user.status.change".equals(action)
                    && LoginManager.getInstance().isLoggedIn(LivePictureCharacterDetailActivity.this)) {
                loginInfo = LoginManager.getInstance().getLoginInfo();
                // Resetting to 1 makes loadContent fetch the article rather than the next
                // recommendation page.
                nextPage = 1;
                loadContent();
            }
        }
    }

    protected EditText commentEditText;                              // 评论输入框
    protected TextView addCommentView;                               // 添加评论内容textview

    /**
     * Kept equal to the input text by the TextWatcher in initData; read by the add-comment click
     * and by postComment.
     */
    protected String commentContent;                                 // 评论输入框内容

    public final int firstMode = 1;
    public final int secondMode = 2;

    /**
     * List of LivePicCharacterDetail entries that the SnsEvent like handler adds the current user
     * to or removes them from.
     */
    private ArrayList<LivePicCharacterDetail> commentList = new ArrayList<>();

    /**
     * Passed as the parent id to postComment; set when replying to a comment and cleared by
     * resetCommentInput.
     */
    private String replyCommentId;                                                    // 回复的评论父id
    private String replyUserId = "";                                    // 被回复的userId
    private String replyUserName;                                       // 被回复的userName
    /**
     * From the "commentId" and "commentName" extras; when an id is present, initData opens the
     * input as a reply to that comment.
     */
    private String initialCommentId;                                    // 初始化评论id
    private String initialCommentName;                                  // 初始化评论name
    /**
     * Applied only once, on the first successful article load; set from intent extras or, for deep
     * links, from the loaded comment count.
     */
    private boolean shouldFocusComment = false;
    /**
     * Cleared by the first successful article load, so the guide, focus and scroll steps run only
     * once.
     */
    private boolean firstLoad = true;

    private ShareParameter shareParam;
    private ReportUserParameter reportParam;                              // 举报实体

    private boolean shouldScrollToComments = false;

    private String replyHint = "";
    /**
     * Keeps a single request in flight: set by loadContent, cleared by finishLoading on both
     * success and error.
     */
    protected boolean loading = false;

    private LoginInfoBean loginInfo;

    /**
     * Read from the "txtGuide" preference, true by default; hideGuide writes false to that
     * preference.
     */
    private boolean guideVisible = true;
    private ImageView guideView;
    private String recommendLevel = "";
    private String tagText;

    /**
     * One reusable like-list entry for the current user, refilled from loginInfo on each toggle.
     */
    private LivePicCharacterPraise praiseUser;

    /**
     * 1 means liked and 0 not; likeStatus and likeNum are local copies that toggleLike writes back
     * into pictureData.
     */
    private int likeStatus;
    private long likeNum;
    private int collectionStatus;
    private long collectionNum;

    /**
     * Copies the like and collection values into local fields and refreshes the bottom bar; a
     * comment count of 0 shows the plain "comment" label instead of a number.
     */
    private void bindPicture(LivePicCharacter picCharacter) {             // 头部份信息刷新
        likeNum = picCharacter.likeUserNum;
        refreshLikeCount();
        likeStatus = picCharacter.isLike;
        refreshLikeIcon();

        collectionStatus = picCharacter.isCollection;
        collectionNum = picCharacter.collectionNum;
        if (picCharacter.commentNum == 0) {
            commentCountView.setText(R.string.comment);
        } else {
            commentCountView.setText(picCharacter.commentNum + "");
        }
        // Type 1 with this activity as the CountCallback; the star view keeps its own count
        // afterwards.
        starView.bind(this, collectionNum, 1, pictureId, collectionStatus, this);
    }

    /**
     * Count changes reported by the star view need no action on this screen.
     */
    @Override
    public void onCountChanged(int count) {

    }

    /**
     * Scale animation, loaded on the first like and reused; its end listener makes likeLayout
     * clickable again.
     */
    private Animation likeAnimation;

    /**
     * From the "source" extra, -1 if missing; sent as the type of comment SnsEvents and as the
     * source of a report.
     */
    private int source;

    /**
     * Pid returned with the last recommendation page; sent again from page 3 on.
     */
    protected String recommendPid;

    /**
     * Optimistic like toggle: flips local state, edits the like-user list, sends the request
     * without waiting for its result, refreshes the adapter row, animates the icon and posts an
     * SnsEvent.
     */
    private void toggleLike() {
        if (!canLike()) {
            return;
        }
        // Blocks further taps until the scale animation ends, so a quick double tap cannot toggle
        // twice.
        likeLayout.setClickable(false);
        if (likeAnimation == null) {
            likeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
            likeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    likeLayout.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        BookEvent bookEvent = new BookEvent();
        if (praiseUser == null) {
            praiseUser = new LivePicCharacterPraise();
        }
        if (pictureData.likeUserList == null) {
            pictureData.likeUserList = new ArrayList<>();
        }
        praiseUser.id = loginInfo.id;
        praiseUser.showPicSmallUrl = loginInfo.showPicSmallUrl;

        // Example: not liked with 5 likes becomes liked with 6, and the current user is put at the
        // front of likeUserList.
        if (likeStatus == 0) {
            likeStatus = 1;
            likeNum += 1;
            pictureData.likeUserList.add(0, praiseUser);
        } else {
            likeStatus = 0;
            likeNum -= 1;
            // Unliking removes list entries whose id matches the logged-in user.
            for (int i = 0; i < pictureData.likeUserList.size(); i++) {
                if (pictureData.likeUserList.get(i).id.equals(loginInfo.id)) {
                    pictureData.likeUserList.remove(i);
                }
            }
        }
        bookEvent.id = pictureId;
        bookEvent.status = likeStatus;
        ShareRequests.likeShareEvent(bookEvent);

        pictureData.isLike = likeStatus;
        pictureData.likeUserNum = likeNum;
        // Refreshes the adapter row just above commentsPosition.
        adapter.notifyItemChanged(adapter.commentsPosition - 1);
        if (likeAnimation != null) {
            likeIcon.startAnimation(likeAnimation);
        }
        StatisticsManager.getInstance().trackEventWithValue(this, "sns_user_like_click",
                "图文详情页," + likeStatus + ",图文，" + pictureId);
        refreshLikeCount();
        refreshLikeIcon();

        // Action 0 carries the new status and count; likeNum is narrowed to int here.
        postSnsEvent(0, likeStatus, (int) likeNum);
    }

    /**
     * Does nothing until the post is loaded; num is only set when positive, so a count of 0 leaves
     * SnsEvent's default value. Type is always 21 here.
     */
    private void postSnsEvent(int action, int isLike, int num) {
        if (pictureData != null) {
            SnsEvent snsEvent = new SnsEvent();
            snsEvent.type = 21;
            snsEvent.action = action;
            snsEvent.id = pictureData.id;
            snsEvent.data = isLike;
            snsEvent.position = position;
            if (num > 0) {
                snsEvent.num = num;
            }
            EventBus.getDefault().post(snsEvent);
        }
    }

    /**
     * A like needs a loaded post, a network (type -1 shows the network error toast) and a login;
     * when not logged in it opens the login route instead.
     */
    private boolean canLike() {
        if (pictureData == null) {
            return false;
        }
        if (NetworkUtils.getNetworkType(this) == -1) {
            showToastById(R.string.netWorkError);
            return false;
        } else if (!LoginManager.getInstance().isLoggedIn(this)) {
            Router.getInstance().open(this, "meldadex://login", null);
            return false;
        }
        return true;
    }

    /**
     * 0 likes shows the praise label instead of "0".
     */
    private void refreshLikeCount() {
        if (likeNum == 0) {
            likeCountView.setText(R.string.live_pic_character_praise);
        } else {
            likeCountView.setText(likeNum + "");
        }
    }

    private void refreshLikeIcon() {
        if (likeStatus == 1) {
            likeIcon.setImageResource(R.drawable.icon_heart);
        } else {
            likeIcon.setImageResource(R.drawable.icon_heart_empty);
        }
    }

    /**
     * Records the guide as seen before building the snapshot; shows nothing if no post is loaded
     * yet.
     */
    private void showSnapDialog() {
        hideGuide();
        StatisticsManager.getInstance().trackEvent(this, "sns_pic_detail_snapshot_cli");
        ArticleSnapParam snapParam = buildSnapParam();
        if (snapParam != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(LivePicSnapDialog.newInstance(snapParam), "LivePicDialog")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Shared buffer: collectPicUrls clears and refills it, and the same list instance ends up in
     * both shareParam.snapPicUrls and snapParam.imgPath.
     */
    private ArrayList<String> picUrls = new ArrayList<>();

    private ArrayList<String> collectPicUrls() {
        picUrls.clear();
        if (pictureData.picUrls != null) {
            picUrls.addAll(pictureData.picUrls);
        }
        return picUrls;
    }

    /**
     * Builds the author label with talent first, then VIP, then public, appending the later flags
     * after a slash. Example: talent 0, VIP 1, public 1 gives the VIP label followed by "/" and
     * the public label. When no flag is 1, the value left from an earlier call (null at first) is
     * returned.
     */
    private String buildTagText() {
        int isPublic = pictureData.isPublic;
        int isTalent = pictureData.isTalent;
        int isVip = pictureData.isVip;
        if (isTalent == 1) {
            tagText = "ACME 风尚达人";
            if (isVip == 1) {
                tagText += "/会员";
            }
            if (isPublic == 1) {
                tagText += "/生活大师";
            }
        } else if (isVip == 1) {
            tagText = "ACME 会员";
            if (isPublic == 1) {
                tagText += "/生活大师";
            }
        } else if (isPublic == 1) {
            tagText = "ACME 生活大师";
        }
        return tagText;
    }

    /**
     * Name of the first host, or "" when the list is missing, empty or its first entry is null.
     */
    private String getHostName() {
        String hostName = "";
        if (pictureData.hostInfoList != null && pictureData.hostInfoList.size() > 0) {
            ShopInfo shopInfo = pictureData.hostInfoList.get(0);
            if (shopInfo != null) {
                hostName = shopInfo.hostName;
            }
        }
        return hostName;
    }

    /**
     * Persists "txtGuide" as false and hides the guide image; guideVisible itself keeps its value.
     */
    private void hideGuide() {
        if (guideVisible) {
            AppConfigStore.getInstance(this).setBoolean("txtGuide", false);
            ViewUtils.setGone(true, guideView);
        }
    }

    /**
     * One listener for every clickable view on the screen, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.guide_iv:
                    hideGuide();
                    break;
                case R.id.detail_like_layout:                           // 点赞
                    toggleLike();
                    break;
                case R.id.detail_comment_tv:
                    if (!TextUtils.isEmpty(pictureId)) {
                        StatisticsManager.getInstance().trackEvent(LivePictureCharacterDetailActivity.this, "sns_content_comment_click");
                        Intent intent = new Intent(LivePictureCharacterDetailActivity.this, CommentListActivity.class);
                        intent.putExtra("id", pictureId);
                        startActivity(intent);
                    }
                    break;
                case R.id.include_comment_layout:
                    StatisticsManager.getInstance().trackEvent(LivePictureCharacterDetailActivity.this, "sns_content_comment_click");
                    if (!LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
                        Router.getInstance().open(LivePictureCharacterDetailActivity.this, "meldadex://login", null);
                        return;
                    }
                    // Message 2 scrolls the list to the comments 200 ms later, after the input bar
                    // has been shown.
                    handler.sendEmptyMessageDelayed(2, 200);
                    showCommentInput();
                    break;
                case R.id.base_list_add_comment_tv:                     // 添加评论
                    if (NetworkUtils.getNetworkType(LivePictureCharacterDetailActivity.this) == -1) {
                        showToastById(R.string.commonTipNoNetWork);
                        return;
                    } else if (!LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
                        Router.getInstance().open(LivePictureCharacterDetailActivity.this, "meldadex://login", null);
                        return;
                    }

                    // Checks run in order: network, login, non-empty text, then trimmed text after
                    // any reply prefix is cut; loginInfo must also be present before sending.
                    if (TextUtils.isEmpty(commentContent)) {
                        showToastById(R.string.base_list_comment_content_empty);
                        return;
                    }
                    if (!StringUtils.isEmpty(replyUserId)) {
                        commentContent = commentContent.substring(replyUserId.length() - 1, commentContent.length()).trim();
                    }
                    if (!TextUtils.isEmpty(commentContent)) {
                        if (TextUtils.isEmpty(commentContent.trim())) {
                            showToastById(R.string.base_list_comment_content_empty);
                            return;
                        }

                        if (loginInfo != null) {
                            // Stays disabled until postComment's success or failure callback
                            // enables it again, so a second tap cannot send a duplicate.
                            addCommentView.setEnabled(false);
                            postComment(pictureId, replyCommentId);
                        }
                    } else {
                        showToastById(R.string.base_list_comment_content_empty);
                        return;
                    }
                    break;
                case R.id.header_left_back:
                    finish();
                    break;
                case R.id.header_right_share:
                    shareContent();
                    break;
                case R.id.header_right_share_snap_wechat:
                    showSnapDialog();
                    break;
            }

        }
    };

    /**
     * Sharing needs a loaded post with a title, a share URL and a snapshot URL. It fills reusable
     * share and report parameters and opens one dialog for both.
     */
    private void shareContent() {
        if (pictureData == null || TextUtils.isEmpty(pictureData.title)
                || TextUtils.isEmpty(pictureData.shareUrl)
                || TextUtils.isEmpty(pictureData.shareSnapUrl)) {
            return;
        }
        if (shareParam == null) {
            shareParam = new ShareParameter();
        }
        shareParam.shareType = 1;
        shareParam.shareTitle = pictureData.title;
        shareParam.shareContent = pictureData.description;
        shareParam.sharePicUrl = pictureData.picUrl;
        shareParam.shareUrl = pictureData.shareUrl;
        shareParam.id = pictureData.id;
        shareParam.userId = pictureData.userId;
        shareParam.userName = pictureData.userName;
        shareParam.title = pictureData.title;

        shareParam.snapQrcode = pictureData.shareSnapUrl;
        shareParam.snapPicUrls = collectPicUrls();
        shareParam.snapAvatarUrl = pictureData.showPicSmallUrl;
        shareParam.snapTag = buildTagText();
        shareParam.snapLikeNum = pictureData.likeUserNum;
        shareParam.hostName = getHostName();

        // Example: tags "#food" and "travel" become "#food# #travel# ".
        StringBuilder tagSB = new StringBuilder();
        if (pictureData.tagNameList != null && pictureData.tagNameList.size() > 0) {
            for (int i = 0; i < pictureData.tagNameList.size(); i++) {
                tagSB.append("#").append(pictureData.tagNameList.get(i).replaceAll("#", ""))
                        .append("# ");
            }// 去除tag中已有的#号，再统一加上
        }
        shareParam.tagName = tagSB.toString();

        String tabName = "";
        // Only the first tab name is used, wrapped in corner brackets.
        if (pictureData.tabNameList != null && pictureData.tabNameList.size() > 0) {
            tabName = "『" + pictureData.tabNameList.get(0) + "』";
        }
        shareParam.tabName = tabName;
        // 举报
        if (reportParam == null) {
            reportParam = new ReportUserParameter();
        }
        reportParam.objectType = 1;
        reportParam.source = source;
        reportParam.index = position;
        reportParam.holderName = "图文";
        getSupportFragmentManager().beginTransaction()
                .add(ShareAndReportDialog.newInstance(shareParam, reportParam), "livePic")
                .commitAllowingStateLoss();
    }

    /**
     * Message 0 stops the refresh spinner. Message 1 refreshes the whole list and then falls
     * through to message 2, which scrolls so the comments row sits at the top with a 1 px offset.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshLayout.setRefreshing(false);
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                case 2:
                    layoutManager.scrollToPositionWithOffset(adapter.commentsPosition, 1);
                    break;
            }
        }
    };

    /**
     * From the "postion" extra, 0 by default: this post's index in the screen that opened it,
     * echoed in SnsEvents and in the report parameter.
     */
    private int position;

    /**
     * Returns null until a post is loaded. Each call reloads the cached "snsShareContent" object
     * from the file store to get articleSnap, and the QR URL is the post's share URL.
     */
    private ArticleSnapParam buildSnapParam() {
        if (pictureData == null) {
            return null;
        }
        if (snapParam == null) {
            snapParam = new ArticleSnapParam();
        }
        snapParam.imgPath = collectPicUrls();
        FilesObjectStore dataStore = new FilesObjectStore("snsShareContent");
        SnsShareContent data = (SnsShareContent) dataStore.load(MeldaDexApplication.getInstance().getApplicationContext());
        if (data != null) {
            snapParam.articleSnap = data.articleSnap;
        }
        snapParam.avatarPath = pictureData.showPicSmallUrl;
        snapParam.title = pictureData.title;
        snapParam.content = pictureData.description;
        snapParam.userName = pictureData.userName;
        snapParam.tag = buildTagText();
        snapParam.qrUrl = pictureData.shareUrl;
        snapParam.likeNum = pictureData.likeUserNum;
        snapParam.id = pictureData.id;
        snapParam.hostName = getHostName();
        return snapParam;
    }

    /**
     * Swaps the action bar for the input bar, focuses the field and opens the soft keyboard.
     */
    private void showCommentInput() {
        ViewUtils.setGone(true, detailBottomLayout);
        ViewUtils.setGone(false, bottomLayout);
        commentEditText.requestFocus();
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        StringUtils.showKeyboard(this, commentEditText);
    }

    /**
     * Sends commentContent as it is at call time. Both callbacks enable the send button again. On
     * success the returned comment goes to the front of the list, the count rises, the input is
     * reset and an SnsEvent with action 2 and the new count is posted.
     */
    protected void postComment(String typeId, String parentId) {
        ShareCommentSender sender = new ShareCommentSender(typeId, parentId, commentContent);
        sender.setCallback(new ShareCommentSender.ShareCommentCallback() {
            @Override
            public void onFailure(String errorMsg) {
                addCommentView.setEnabled(true);
                if (!StringUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onSuccess(UserComment entity) {
                addCommentView.setEnabled(true);
                showToastById(R.string.tips_comment_success);
                if (pictureData.commentList == null) {
                    pictureData.commentList = new ArrayList<>();
                }
                pictureData.commentList.add(0, entity);
                pictureData.commentNum++;
                if (pictureData.commentNum == 0) {
                    commentCountView.setText(getString(R.string.comment));
                } else {
                    commentCountView.setText(pictureData.commentNum + "");
                }

                StringUtils.hideKeyboard(LivePictureCharacterDetailActivity.this, addCommentView);
                resetCommentInput();
                SnsEvent snsEvent = new SnsEvent();
                snsEvent.action = 2;
                snsEvent.position = position;
                snsEvent.id = pictureId;
                snsEvent.type = source;
                snsEvent.num = (int) pictureData.commentNum;
                // Pushes the updated post to the comments row before the event goes out.
                adapter.updateCharacter(pictureData, adapter.commentsPosition);

                UserComment userComment = new UserComment();
                userComment.userId = loginInfo.id;
                userComment.userName = loginInfo.name;
                userComment.content = entity.content;
                // When a reply target is set, the event comment names the post's author as its
                // parent user.
                if (!TextUtils.isEmpty(replyUserId)) {// 如果回复的用户id不为空
                    userComment.parentUserId = pictureData.userId;
                    userComment.parentUserName = pictureData.userName;
                }
                snsEvent.comment = userComment;
                EventBus.getDefault().post(snsEvent);
            }
        });
        sender.start();
    }

    /**
     * 1 means the article itself; 2 and above are recommendation pages, with later page numbers
     * taken from the server response.
     */
    protected int nextPage = 1;

    /**
     * Single entry point for every load: refresh, scrolling, login changes and events all pass
     * through here, and the loading flag drops overlapping calls.
     */
    public void loadContent() {
        if (loading) {
            return;
        }
        loading = true;
        if (nextPage == 1) {
            loadArticle();
        } else {
            loadRecommendList();
        }
    }

    /**
     * Requests 10 recommendations for the current city. On error only the loading flag is cleared
     * and nextPage is unchanged, so the next scroll retries the same page.
     */
    private void loadRecommendList() {
        String url = ServerConfig.getInstance().getSnsUrl() + "share/getRecommendShareWaterfallByShareId?shareId=" + pictureId + "&cityId="
                + CityManager.getInstance().getCurrentCityIdString(this) + "&pageSize=10";// 瀑布流
        url += ("&page=" + nextPage);
        // Page 2 is the first recommendation page and has no pid yet; from page 3 the pid returned
        // with the previous page is sent.
        if (nextPage > 2 && !TextUtils.isEmpty(recommendPid)) {
            url += "&pid=" + recommendPid;
        }

        ApiClient.postOnMainThread(url, null, null, new TypeToken<AbstractList<CityGuideTalent>>() {
        }.getType(), new ApiClient.ResultCallback<AbstractList<CityGuideTalent>>() {
            @Override
            public void onError(int code, String msg) {
                finishLoading();
            }

            @Override
            public void onSuccess(AbstractList<CityGuideTalent> result) {
                finishLoading();
                // The response may arrive after the screen has closed; nothing is added then.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (result != null) {
                    adapter.addTalents(result.doc, false);
                    isEnd = result.isEnd;
                    nextPage = result.nextPage;
                    recommendPid = result.pid;
                }
            }
        });
    }

    protected int isEnd = 0;

    /**
     * Fetches the post, adding recommendLevel when one was given.
     */
    private void loadArticle() {
        String url = ServerConfig.getInstance().getSnsUrl() + "share/getShareArticleById?id=" + pictureId;
        if (!TextUtils.isEmpty(recommendLevel)) {
            url += "&recommendLevel=" + recommendLevel;
        }
        ApiClient.postOnMainThread(url, null, null, LivePicCharacter.class, new ApiClient.ResultCallback<LivePicCharacter>() {
            @Override
            public void onError(int code, String msg) {
                finishLoading();
                loadingView.stopAnimation();
                // Reports an error only when nothing is on screen: no parcel from the intent and
                // no earlier successful load.
                if (pictureData == null) {
                    onLoadError(code, msg);
                }
            }

            @Override
            public void onSuccess(LivePicCharacter result) {
                loadingView.stopAnimation();
                finishLoading();
                // Replaced even with a null result; binding and the later steps check for null.
                pictureData = result;
                ViewUtils.setGone(false, wechatSnapButton);
                ViewUtils.setGone(false, shareButton);
                if (pictureData != null) {
                    bindPicture(pictureData);
                }
                // A non-zero status closes the screen with a deleted-content toast.
                if (pictureData != null && pictureData.status != 0) {
                    showToastById(R.string.tips_dynamic_delete);
                    finish();
                }
                // For deep links that ask for comments: with no comments the input gets focus,
                // otherwise the list scrolls to them.
                if (pictureData != null && pictureData.commentList != null && openCommentsOnLoad) {
                    shouldFocusComment = pictureData.commentList.size() == 0;
                    shouldScrollToComments = pictureData.commentList.size() > 0;
                }
                adapter.setHeaderOffsets(source, position);
                adapter.setCharacter(pictureData);
                // finishLoading has already cleared the flag, so this loadContent call goes
                // straight to recommendation page 2; in the other order the guard would drop it.
                isEnd = 0;
                nextPage = 2;
                loadContent();
                // Steps for the first success only: guide visibility, input focus and the delayed
                // scroll to comments.
                if (firstLoad) {
                    firstLoad = false;
                    ViewUtils.setGone(!guideVisible, guideView);
                    if (shouldFocusComment) {
                        commentEditText.requestFocus();
                        commentEditText.setFocusable(true);
                        commentEditText.setFocusableInTouchMode(true);
                        StringUtils.showKeyboard(LivePictureCharacterDetailActivity.this, commentEditText);
                    }
                    if (shouldScrollToComments && pictureData != null && pictureData.commentList != null
                            && pictureData.commentList.size() > 0) {
                        handler.sendEmptyMessageDelayed(2, 200);
                    }
                }
            }
        });
    }

    /**
     * No-op; reached only when the first load fails with nothing shown.
     */
    public void onLoadError(int code, String msg) {

    }

    /**
     * Clears the in-flight flag and stops the pull-to-refresh spinner through message 0.
     */
    protected void finishLoading() {
        loading = false;
        handler.sendEmptyMessage(0);
    }

    /**
     * Registers once. When the keyboard hides, unsent text and the reply target are dropped and
     * the action bar returns; when it shows, the input bar takes its place.
     */
    private void initKeyboardListener() {
        if (keyboardListenerSet) {
            return;
        }
        keyboardListenerSet = true;
        SoftKeyboardDetector.addKeyboardListener(this, new CheckCallback() {
            @Override
            public void onCheckedChanged(boolean check) {
                if (!check) {
                    resetCommentInput();
                    ViewUtils.setGone(false, detailBottomLayout);
                    ViewUtils.setGone(true, bottomLayout);
                } else {
                    ViewUtils.setGone(true, detailBottomLayout);
                    ViewUtils.setGone(false, bottomLayout);
                }
            }
        });
    }

    private boolean keyboardListenerSet;

    /**
     * Clearing the text also fires the TextWatcher, which sets commentContent to "" as well; the
     * hint returns to the plain add-comment text.
     */
    private void resetCommentInput() {
        commentEditText.setText("");
        commentContent = "";
        replyUserId = "";
        replyHint = "";
        replyCommentId = "";
        commentEditText.setHint(R.string.tip_txt_detail_add_comment);
    }

    /**
     * Order matters: initViews finds the views that initData wires up and loads into.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txt_pic_detail);
        initViews();
        initData();
    }

    /**
     * 初始化 UI控件
     */
    protected void initData() {
        registerUserStatusReceiver();
        commentLayout = (LinearLayout) findViewById(R.id.base_list_comment_layout);
        commentEditText = (EditText) findViewById(R.id.base_list_comment_et);
        commentEditText.setHint(R.string.tip_txt_detail_add_comment);
        addCommentView = (TextView) findViewById(R.id.base_list_add_comment_tv);
        bottomLayout = (LinearLayout) findViewById(R.id.base_list_bottom_layout);
        detailBottomLayout = (LinearLayout) findViewById(R.id.detail_bottom_layout);
        likeLayout = (LinearLayout) findViewById(R.id.detail_like_layout);
        likeLayout.setOnClickListener(clickListener);
        likeIcon = (ImageView) findViewById(R.id.detail_like_iv);
        likeCountView = (TextView) findViewById(R.id.detail_like_tv);
        commentCountView = (TextView) findViewById(R.id.detail_comment_tv);
        wechatSnapButton = (ImageView) findViewById(R.id.header_right_share_snap_wechat);
        commentCountView.setOnClickListener(clickListener);
        EventBus.getDefault().register(this);

        // Item taps on likes and comments come back through ItemActionHandler.
        adapter = new LivePictureCharacterAdapter(new ItemActionHandler());
        layoutManager = new GridLayoutManager(this, 2);
        // Two columns: header rows before hotRecommendPosition span both, cards take one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position < adapter.hotRecommendPosition ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        shareButton.setOnClickListener(clickListener);
        addCommentView.setOnClickListener(clickListener);

        wechatSnapButton.setOnClickListener(clickListener);
        initKeyboardListener();

        loginInfo = LoginManager.getInstance().getLoginInfo();

        // guideVisible must be read before the first article load, which uses it to show or hide
        // guideView.
        guideVisible = AppConfigStore.getInstance(this).getBoolean("txtGuide", true);
        guideView = (ImageView) findViewById(R.id.guide_iv);
        guideView.setOnClickListener(clickListener);
        findViewById(R.id.include_comment_layout).setOnClickListener(clickListener);
        starView = (StarView) findViewById(R.id.pic_star_view);

        title = getString(R.string.detail);
        titleView.setText(title);

        // Enforces a limit of 400 by StringUtils.getWordCount. Over the limit, it shows a toast
        // and restores the first lastValidLength characters; that setText fires the watcher again
        // with text that passes. Example: 398 valid characters, then a paste that exceeds the
        // limit, reverts to those 398.
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {             // 最多400限制
                commentContent = s.toString();
                if (StringUtils.getWordCount(commentContent) <= 400) {
                    lastValidLength = commentContent.length();
                } else {
                    showToastById(R.string.cant_input_more_text);
                    commentEditText.setText(commentContent.substring(0, lastValidLength));
                }
            }
        });

        // Launch extras: id, recommendation level, source, list index, focus and scroll flags, and
        // a comment to reply to.
        pictureId = getIntent().getStringExtra("picCharacterId");
        recommendLevel = getIntent().getStringExtra("recommendLevel");
        source = getIntent().getIntExtra("source", -1);
        position = getIntent().getIntExtra("postion", 0);
        shouldFocusComment = getIntent().getBooleanExtra("isShow", false);
        shouldScrollToComments = getIntent().getBooleanExtra("isScroll", false);
        initialCommentId = getIntent().getStringExtra("commentId");
        initialCommentName = getIntent().getStringExtra("commentName");
        // A post passed in the intent is shown at once, before the network load finishes.
        pictureData = getIntent().getParcelableExtra("data");
        if (pictureData != null) {
            adapter.setCharacter(pictureData);
            bindPicture(pictureData);
        }
        // Deep-link launch: the id is the URI path without its leading slash, so path "/abc" gives
        // "abc"; an action of comments or listComments asks to open the comments after loading.
        if (StringUtils.isEmpty(pictureId)) {
            Uri uri = getIntent().getData();
            pictureId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring(1);
            if ("comments".equals(uri.getQueryParameter("action")) || "listComments".equals(uri.getQueryParameter("action"))) {
                openCommentsOnLoad = true;
            }
            ViewUtils.setGone(false, loadingView);
        }
        // Starts the input as a reply to the given comment, with the replies prefix and the user
        // name as hint.
        if (!StringUtils.isEmpty(initialCommentId)) {        // 初始化评论
            replyUserName = initialCommentName;
            replyCommentId = initialCommentId;
            String replyPrefix = getString(R.string.replies);
            replyHint = replyPrefix + replyUserName + "：";
            commentEditText.setHint(replyPrefix + replyUserName);
        }
        loadingView.startAnimation();
        loadContent();
    }

    private boolean openCommentsOnLoad;

    /**
     * Character length of the last text that was within the limit; the watcher truncates back to
     * it.
     */
    private int lastValidLength;


    /**
     * Pending messages are removed first so a delayed scroll cannot touch views after destruction;
     * the EventBus subscription and the local receiver are released too.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        starView.clearListener();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.userStatusReceiver);
    }

    /**
     * Events posted by this screen also arrive here. Action 0 copies like status and count and
     * edits commentList for the current user; 1 updates follow state in the header row; 2 with
     * type 23 calls loadContent; 3 closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent e) {
        switch (e.action) {
            case 0://详情页Like
                pictureData.isLike = e.data;
                pictureData.likeUserNum = e.num;
                // Data 0 removes the first entry by the current user; otherwise a new entry for
                // that user, with follow set and a "moment" time label, goes to the front.
                if (e.data == 0) {       // 不喜欢，取消掉之前喜欢
                    for (int i = 0; i < commentList.size(); i++) {
                        if (commentList.get(i).userId.equals(LoginManager.getInstance().getUserId())) {
                            commentList.remove(i);
                            break;
                        }
                    }
                } else {
                    // 把当前用户加到点赞列表
                    LivePicCharacterDetail detail = new LivePicCharacterDetail();
                    LoginInfoBean loginInfoBean = LoginManager.getInstance().loadLoginInfo(this);
                    detail.userId = loginInfoBean.id;
                    detail.userName = loginInfoBean.name;
                    detail.userShowPicSmallUrl = loginInfoBean.showPicSmallUrl;
                    detail.isFollow = 1;
                    detail.time = getString(R.string.moment);
                    commentList.add(0, detail);
                }
                break;
            case 1:                      // 关注或取消
                pictureData.isFollow = e.data;
                adapter.updateCharacter(pictureData, 0);
                break;
            case 2:
                switch (e.type) {
                    case 23:
                        loadContent();
                        break;
                }
                break;
            case 3:
                finish();
                break;
        }
    }

    /**
     * Action 1 adds a comment at the front and raises the count, 2 removes the comment whose id
     * matches, and 0 updates one comment's like count and status. The comments row is refreshed in
     * every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentLikeEvent event) {
        if (event.action == 1) {
            if (pictureData.commentList == null) {
                pictureData.commentList = new ArrayList<>();
            }
            pictureData.commentNum += 1;
            refreshCommentCount();
            pictureData.commentList.add(0, (UserComment) event.data);
        } else if (event.action == 2) {
            for (int i = 0; i < pictureData.commentList.size(); i++) {
                if (TextUtils.equals(pictureData.commentList.get(i).id, String.valueOf(event.data))) {
                    pictureData.commentList.remove(i);
                    break;
                }
            }
            refreshCommentCount();
        } else if (event.action == 0) {
            // For action 0 the data is a map with "id" and "isUserLikeComment"; the latter is
            // unboxed to int, and 0 means the like was withdrawn.
            Map<String, Object> map = (Map<String, Object>) event.data;
            for (int i = 0; i < pictureData.commentList.size(); i++) {
                if (TextUtils.equals(pictureData.commentList.get(i).id, String.valueOf(map.get("id")))) {
                    int isUserLikeComment = (int) map.get("isUserLikeComment");
                    if (isUserLikeComment == 0) {
                        pictureData.commentList.get(i).commentLikeNum--;
                    } else {
                        pictureData.commentList.get(i).commentLikeNum++;
                    }
                    pictureData.commentList.get(i).isUserLikeComment = isUserLikeComment;
                    break;
                }
            }
        }
        adapter.notifyItemChanged(adapter.commentsPosition);
    }

    private void refreshCommentCount() {
        if (pictureData.commentNum == 0) {
            commentCountView.setText(getString(R.string.comment));
        } else {
            commentCountView.setText(pictureData.commentNum + "");
        }
    }

    /**
     * Offline, nothing changes. Otherwise the delete request is sent and the comment is removed
     * locally right away, without waiting for a reply; the count is decremented and an SnsEvent
     * with action 2 carries the new count.
     */
    private void deleteComment(int index) {
        if (NetworkUtils.getNetworkType(this) == -1) {
            showToastById(R.string.commonTipNoNetWork);
            return;
        }
        ShareRequests.deleteComment(pictureData.commentList.get(index).id);

        pictureData.commentList.remove(index);
        resetCommentInput();
        pictureData.commentNum--;
        bindPicture(pictureData);
        adapter.updateCharacter(pictureData, adapter.commentsPosition);
        SnsEvent baseSnsEvent = new SnsEvent();
        baseSnsEvent.action = 2;
        baseSnsEvent.position = position;
        baseSnsEvent.id = pictureId;
        baseSnsEvent.type = source;
        baseSnsEvent.num = (int) pictureData.commentNum;
        EventBus.getDefault().post(baseSnsEvent);
    }

    /**
     * Only type 1 (a comment) is handled; the index points into pictureData.commentList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelCommentEvent e) {   // 评论删除

        switch (e.type) {
            case 1:                 // 评论
                deleteComment(e.index);
                break;
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts from inside the app arrive;
     * unregistered in onDestroy.
     */
    private void registerUserStatusReceiver() {
        userStatusReceiver = new UserStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meldadex.user.status.change");
        LocalBroadcastManager.getInstance(this).registerReceiver(userStatusReceiver, intentFilter);
    }

    /**
     * Pull-to-refresh reloads the article, which in turn restarts recommendations at page 2.
     */
    @Override
    public void onRefresh() {
        nextPage = 1;
        loadContent();
    }

    /**
     * A "showComment" string event scrolls to the comments at once and opens the input bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (msg.equals("showComment")) {
            handler.sendEmptyMessage(2);
            showCommentInput();
        }
    }


    /**
     * Handles taps inside adapter rows. Login and network are checked first. A TextView tap
     * toggles the like; any other tap targets the comment at the given position: the author's own
     * comment opens a delete dialog, anyone else's switches the input to reply mode.
     */
    class ItemActionHandler implements ViewsCallback {

        @Override
        public void onViewsUpdated(int position, View... views) {
            if (!LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
                Router.getInstance().open(LivePictureCharacterDetailActivity.this, "meldadex://login", null);
                return;
            } else if (NetworkUtils.getNetworkType(LivePictureCharacterDetailActivity.this) == -1) {
                showToastById(R.string.netWorkError);
            } else if (views[0] instanceof TextView) {
                toggleLike();
                StatisticsManager.getInstance().trackEventWithValue(LivePictureCharacterDetailActivity.this,
                        "sns_pic_detail_like_cli", String.valueOf(likeStatus));
            } else {
                // position indexes pictureData.commentList directly.
                UserComment userComment = pictureData.commentList.get(position);
                if (loginInfo != null) {
                    if (loginInfo.id.equals(userComment.userId)) {
                        // Passes the comment index and type 1, the same type the DelCommentEvent
                        // handler acts on.
                        DeleteCommentDialog deleteCommentDialog = DeleteCommentDialog.newInstance(position, 1);
                        getSupportFragmentManager().beginTransaction()
                                .add(deleteCommentDialog, "deleteComment")
                                .commitAllowingStateLoss();
                    } else {

                        replyUserName = userComment.userName;
                        StringUtils.showKeyboard(LivePictureCharacterDetailActivity.this, commentEditText);
                        replyCommentId = userComment.id;
                        commentEditText.requestFocus();
                        commentEditText.setFocusableInTouchMode(true);
                        String replyPrefix = getString(R.string.replies);
                        replyHint = replyPrefix + replyUserName + "：";
                        commentEditText.setHint(replyPrefix + replyUserName);
                    }
                } else {
                    Router.getInstance().open(LivePictureCharacterDetailActivity.this, "meldadex://login", null);
                }
            }
        }
    }

}
