/*
 * Shows a user's profile page. It first fetches the profile, then pages through that user's posts
 * with a track loader. loadStage chooses whether loadData pages posts, album lists or weed lists,
 * and all three share the base class's page, pageToken and noMoreFlag. Clicks drive follow
 * toggling, report/block, chat and the share card, while EventBus events raised elsewhere patch
 * the cached lists and adapter in place. onCreate must resolve userId before the base setup runs,
 * registers with EventBus after super.onCreate, and onDestroy unregisters.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.callback.ResultCallback;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.activity.fragment.ReportUserDialog;
import com.meldadex.code.activity.fragment.dialog.AttentionSuccessDialog;
import com.meldadex.code.activity.fragment.dialog.PersonalCardDialog;
import com.meldadex.code.adapter.recycler.member.PersonalCenterAdapter;
import com.meldadex.code.base.YBaseListActivity;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.EnshrinedAlbumList;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.entity.ListWeeded;
import com.meldadex.code.entity.PersonInfo;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.ReportUser;
import com.meldadex.code.entity.UserComment;
import com.meldadex.code.entity.UserTrack;
import com.meldadex.code.entity.WeedRecord;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.UserFollower;
import com.meldadex.code.task.UserTrackLoader;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.UrlBuilder;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the ResultCallback of the UserTrackLoader, so each page of the user's posts arrives in
 * onResult and each failed page in onFailure.
 */
public class YPersonalCenterActivity extends YBaseListActivity implements ResultCallback<List<UserTrack>> {

    private String userId;
    private PersonalCenterAdapter adapter;
    private PersonInfo personInfo;
    private UserFollower followManager;
    /**
     * Relationship with the shown user, as the switch comments use it: 0 not followed, 1 followed,
     * 2 and 3 the pair labelled follow and mutual. toggleFollow flips 0 and 1 with each other, and
     * 2 and 3 with each other.
     */
    private int followState;
    /**
     * -1 means the profile has not been requested yet. The first loadData call requests it and
     * moves to stage 0.
     */
    private int loadStage = -1;// 0:用户动态  1:收藏夹列表 2:种草列表
    // 用户信息
    private int blockState;
    /**
     * Local follower count, changed by one on each follow toggle, floored at 0 and written back
     * into personInfo.
     */
    private int fansCount;
    /**
     * One Bundle reused for every adapter click. It is cleared each time so values from an earlier
     * click never reach the next intent.
     */
    private Bundle extras;
    /**
     * Album rows from every loaded page, header rows included, kept so CollectCountUpdater can
     * find an album by id or position.
     */
    private ArrayList<HotEnshrine> enshrineList = new ArrayList<>();
    /**
     * Mirrors the posts held by the adapter so follow and like events can patch each post's data
     * object.
     */
    private ArrayList<UserTrack> trackList = new ArrayList<>();
    private ArrayList<WeedRecord> weedList = new ArrayList<>(50);
    /**
     * Per-stage page counters. loadData copies the one for the active stage into the shared page
     * before each request.
     */
    private int detailPage = 1;
    private int albumPage = 1;
    private int weedPage = 1;
    /**
     * Set when an adapter click needs login. onActivityResult opens this class once request 100
     * returns.
     */
    private Class pendingTargetClass;
    /**
     * 1 when the last posts page reported isFull, otherwise 0.
     */
    private int lastResultFlag = 0;
    // 收藏夹列表是否已加载完
    private int albumIsEnd = 0;
    private TextView attentionButton;
    private ImageView attentionIcon;
    /**
     * Copied into the base pageToken before a later posts page is requested.
     */
    private String lastPageToken;
    /**
     * Becomes true after the first posts page arrives. Follow clicks are ignored until then.
     */
    private boolean dataLoaded = false;
    private String pendingUrl = null;
    private ImageView shareWechatIcon;

    /**
     * Created on first use in loadUserDetail.
     */
    UserTrackLoader userDetailLoader;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_recycleview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extra takes priority. Without it, the id is the data URI path minus its
        // leading slash, e.g. path "/12345" gives "12345".
        userId = getIntent().getStringExtra("userId");
        if (StringUtils.isEmpty(userId)) {
            Uri uri = getIntent().getData();
            if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                userId = uri.getPath().substring(1);
            }
        }

        // userId must be set before super.onCreate, because the base class setup reaches
        // initData, which builds the request URL and the adapter from userId.
        super.onCreate(savedInstanceState);
        // Subscribes to the ReportUser, SnsEvent and AbstractObject handlers below. onDestroy
        // removes the subscription.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        super.initData();
        ViewUtils.setGone(true, headerLayout);
        // 显示更多按钮
        ViewUtils.setGone(false, rightImage);
        rightImage.setImageResource(R.drawable.ic_home_center_more);
        // The adapter gets the tab layout id and the viewed userId before it is attached to the
        // list.
        adapter = new PersonalCenterAdapter(this, R.id.base_list_tab_layout);

        adapter.setCurrentUserId(userId);
        recyclerView.setAdapter(adapter);
        final LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.person_detail_bottom_layout);
        // The visibility of the bottom chat/follow bar depends on whether userId belongs to the
        // logged-in user.
        ViewUtils.setGone(StringUtils.isCurrentUser(userId, this), bottomLayout);
        attentionButton = (TextView) findViewById(R.id.person_detail_attention);
        attentionButton.setOnClickListener(this);
        attentionIcon = (ImageView) findViewById(R.id.person_detail_attention_iv);
        shareWechatIcon = (ImageView) findViewById(R.id.header_right_share_snap_wechat);
        shareWechatIcon.setImageResource(R.drawable.ic_snap_share_wechat_white);
        shareWechatIcon.setOnClickListener(this);
        ViewUtils.setGone(false, shareWechatIcon);


        // Empty mode 0 is the posts view. The album and weed callbacks switch to modes 1 and 2.
        adapter.setEmptyMode(0);

        findViewById(R.id.person_detail_chat).setOnClickListener(this);

        //设置监听事件
        adapter.setListener(new ViewsCallback() {
            @Override
            public void onViewsUpdated(int id, View... views) {

                if (extras == null) {
                    extras = new Bundle();
                }
                extras.clear();
                switch (id) {
                    case R.id.home_center_attention_layout:
                        // Flag 0 and flag 1 below open the same RelationshipActivity with
                        // different content, and login is checked first.
                        startTargetActivity(RelationshipActivity.class, 0);
                        break;
                    case R.id.home_center_fans_layout:
                        startTargetActivity(RelationshipActivity.class, 1);
                        break;
                    case R.id.home_center_share_iv:
                        showReportDialog();
                        break;
                    case R.id.home_center_tag_layout:
                        // personInfo stays null until the profile request succeeds, so the tag
                        // link is ignored before then.
                        if (personInfo != null) {
                            Router.getInstance().open(YPersonalCenterActivity.this, personInfo.userTagsSchemeUrl, null);
                        }
                        break;
                    case R.id.home_center_share_snap_card:
                        showSnapCard();
                        break;
                }

            }
        });
        leftImage.setImageResource(R.drawable.common_icon_back_normal_transparent);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });
        headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_1d1a));
        middleText.setTextColor(ContextCompat.getColor(this, R.color.white));
        // Profile endpoint for this user. loadPersonInfo posts to it both on the first load and on
        // each pull-to-refresh of posts.
        loader = new UrlBuilder(ServerConfig.getInstance().getSnsUrl() + "user/getUserDetail?userId=" + userId);
        // With loadStage still -1, this call requests the profile only. The first posts page
        // follows from its success callback.
        loadData();
    }

    private void loadPersonInfo() {
        // On error, the adapter's current item count is passed to the base error handling. On
        // success, the profile is stored, the first posts request starts, and the follow, block,
        // fan and title state is seeded from the profile.
        ApiClient.postOnMainThread(loader.toUrl(), null, null, PersonInfo.class, new ApiClient.ResultCallback<PersonInfo>() {
            @Override
            public void onError(int error, String message) {
                onLoadError(error, message, adapter.getItemCount());
            }

            @Override
            public void onSuccess(PersonInfo data) {
                personInfo = data;
                // 加载用户详情
                loadUserDetail();
                followState = personInfo.isFollow;
                refreshFollowButton();
                // isBlock is a string. It must parse as a decimal integer or parseInt throws here.
                blockState = Integer.parseInt(personInfo.isBlock);
                fansCount = personInfo.fansNum;
                title = personInfo.name;
                middleText.setText(personInfo.name);
                adapter.setLoginInfo(personInfo);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        if (loadStage == -1) {
            loadPersonInfo();
            loadStage = 0;
        } else if (loadStage == 0) {
            if (page == 1) {
                // 重新加载
                detailPage = 1;
                page = detailPage;
                // A posts reload goes through the profile again, and its success callback requests
                // posts page 1.
                loadPersonInfo();
            } else {
                page = detailPage;
                // Restores the continuation token saved for posts before asking for the next page.
                pageToken = lastPageToken;
                loadUserDetail();
            }
        } else if (loadStage == 1) {
            if (page == 1) {
                // 重新加载
                albumPage = 1;
                page = albumPage;
            } else {
                page = albumPage;
            }
            // Reload and load-more use the same call. loadAlbumList clears albumPid itself when
            // page is 1.
            loadAlbumList();
        } else if (loadStage == 2) {
            if (page == 1) {
                // 重新加载
                weedPage = 1;
                page = weedPage;
            } else {
                page = weedPage;
            }
            loadWeedList();
        }
    }

    /**
     * 用户发表的动态
     */
    private void loadUserDetail() {
        // The loader is built once with the application context, and this activity is its listener
        // for every later page.
        if (userDetailLoader == null) {
            userDetailLoader = new UserTrackLoader(getApplicationContext());
            userDetailLoader.setListener(this);
        }
        // Requests whatever page loadData or onResult left in the shared page field.
        userDetailLoader.loadPage(page, userId);
    }

    @Override
    public void onFailure(String message) {
        loadingView.hideLoading();

        setRefreshEnabled(true);
        adapter.setEmptyMode(0);
        showToast(message);
        resetPaging();
    }

    @Override
    public void onResult(boolean isFull, int nextPage, List<UserTrack> result) {
        loadingView.hideLoading();

        setRefreshEnabled(true);
        adapter.setEmptyMode(0);

        resetPaging();
        if (page == 1) {
            trackList.clear();
            adapter.clearItems();
        }
        trackList.addAll(result);
        adapter.addAll(result);

        // The next page is derived as page + 1 and saved in both counters, e.g. page 1 becomes 2
        // for the following request.
        page = detailPage = page + 1;
        lastResultFlag = isFull ? 1 : 0;
        // isFull sets noMoreFlag to 1 so the base list stops asking for more.
        noMoreFlag = isFull ? 1 : 0;
        dataLoaded = true;
    }

    /**
     * When logged in, opens the target with the shared extras, the flag and userId. Otherwise
     * starts LoginActivity with request code 100 and remembers the target.
     */
    private void startTargetActivity(Class targetClass, int type) {
        if (LoginManager.getInstance().isLoggedIn(this)) {
            Intent intent = new Intent(this, targetClass);
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.putExtra("flag", type);
            intent.putExtra("userId", userId);
            startActivity(intent);
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 100);
            pendingTargetClass = targetClass;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, login included, opens nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == 100) {
            // 登录
            if (pendingTargetClass != null) {
                // The deferred intent carries only userId, not the flag or extras of the original
                // click.
                Intent intent = new Intent(this, pendingTargetClass);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        }
    }

    private void toggleFollow() {
        // Network type -1 is treated as no connection. The toggle stops with a toast before any
        // request is sent.
        if (NetworkUtils.getNetworkType(this) == -1) {
            showToastById(R.string.commonTipNoNetWork);
            return;
        }
        if (!LoginManager.getInstance().isLoggedIn(this)) {
            Router.getInstance().open(this, "meldadex://login", null);
            return;
        }
        if (followManager == null) {
            followManager = new UserFollower();
        }
        // The request is sent with the state from before the change. The UI is then updated at
        // once, without waiting for a reply.
        followManager.followUser(userId, followState);
        int action = 0;
        switch (followState) {
            // Each case sets the opposite state with its icon and label, and records action 1 for
            // a follow or 0 for an unfollow. It also moves fansCount by one, e.g. 5 followers
            // become 6 when leaving state 0.
            case 0:
                // 未关注
                followState = 1;
                ViewUtils.setGone(false, attentionIcon);
                attentionIcon.setImageResource(R.drawable.icon_hook);
                attentionButton.setText(R.string.followed);
                AttentionSuccessDialog personalDialog = AttentionSuccessDialog.newInstance();
                // commitAllowingStateLoss lets the dialog be added even if the activity's state
                // has already been saved.
                getSupportFragmentManager().beginTransaction().add(personalDialog, "personalDialog").commitAllowingStateLoss();
                action = 1;
                fansCount += 1;
                break;
            case 1:
                // 已关注
                followState = 0;
                ViewUtils.setGone(false, attentionIcon);
                attentionIcon.setImageResource(R.drawable.icon_plus);
                attentionButton.setText(R.string.follow);
                action = 0;
                fansCount -= 1;
                break;
            case 2:
                // 互关
                followState = 3;
                ViewUtils.setGone(true, attentionIcon);
                attentionButton.setText(R.string.follow_mutual);
                action = 1;
                fansCount += 1;
                break;
            case 3:
                // 关注
                followState = 2;
                ViewUtils.setGone(false, attentionIcon);
                attentionIcon.setImageResource(R.drawable.ic_other_followed);
                attentionButton.setText(R.string.follow);
                action = 0;
                fansCount -= 1;
                break;
        }

        StatisticsManager.getInstance().trackEventWithValue(this, "sns_user_follow_user_click", "\u4e2a\u4eba\u4e3b\u9875," + userId + "," + action);

        // Floors the count, e.g. unfollowing when the cached count is 0 gives -1, which becomes 0.
        if (fansCount < 0) {
            fansCount = 0;
        }
        // personInfo is non-null here because onClick returns early when it is missing.
        personInfo.isFollow = followState;
        personInfo.fansNum = fansCount;
        adapter.setLoginInfo(personInfo);
        // Each cached post holds its own isFollow copy. objectType selects the data class: 3 Live,
        // 4 Raiders, 1 FigTxt, 2 Lived. Other types are left alone.
        for (int i = 0; i < trackList.size(); i++) {
            int trackType = trackList.get(i).objectType;
            UserTrack track = trackList.get(i);
            if (trackType == 3) {
                ((Live) track.data).isFollow = followState;
            } else if (trackType == 4) {
                ((Raiders) track.data).isFollow = followState;
            } else if (trackType == 1) {
                ((FigTxt) track.data).isFollow = followState;
            } else if (trackType == 2) {
                ((Lived) track.data).isFollow = followState;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showReportDialog() {
        // Needs a connection and a login. The dialog receives the current blockState and reports
        // its outcome through a ReportUser event.
        if (NetworkUtils.getNetworkType(this) == -1) {
            showToastById(R.string.netWorkError);
            return;
        }
        if (!LoginManager.getInstance().isLoggedIn(this)) {
            Router.getInstance().open(this, "meldadex://login", null);
            return;
        }
        ReportUserDialog dialog = ReportUserDialog.newInstance("", userId, "", blockState);
        getSupportFragmentManager().beginTransaction().add(dialog, "personalCenter").commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReportUser reportUser) {
        if (reportUser.getType() == 1) {
            blockState = reportUser.getIsBlack();
            personInfo.isBlock = String.valueOf(reportUser.getIsBlack());
            adapter.setLoginInfo(personInfo);

            if (followState == 1 || followState == 3) {
                // 已关注 或者 互关则直接取消关注
                if (followManager == null) {
                    followManager = new UserFollower();
                }
                followManager.followUser(userId, followState);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadWeedList() {
        // Ten entries per page. The page number comes from the shared page, which loadData set to
        // weedPage.
        String url = String.format(ServerConfig.getInstance().getSnsUrl() + "user/getWeedHostListByUserId?userId=%s&page=%d&pageSize=10", userId, page);
        ApiClient.ResultCallback<ListWeeded> callback = new ApiClient.ResultCallback<ListWeeded>() {
            @Override
            public void onError(int error, String message) {
                // The callback can arrive after the activity has closed, so it returns before
                // touching views or lists.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                resetPaging();
            }

            @Override
            public void onSuccess(ListWeeded data) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                resetPaging();
                // The next page number comes from the server, not from page + 1.
                page = weedPage = data.hostList.nextPage;
                if (page == 1) {
                    weedList.clear();
                }
                noMoreFlag = data.hostList.isEnd;
                weedList.addAll(data.hostList.doc);
                adapter.setEmptyMode(2);
                // The adapter replaces its weed rows when the response's own page is 1, and
                // appends otherwise.
                adapter.addWeedRecords(data.hostList.doc, data.hostList.page == 1);
            }
        };
        ApiClient.postOnMainThread(url, null, null, ListWeeded.class, callback);
    }

    private void loadAlbumList() {
        String url = ServerConfig.getInstance().getSnsUrl() + "share/getMyAlbumList?pageSize=10&page=%s&userId=%s&pid=%s";

        // The first page sends an empty pid. Later pages send the pid returned by the previous
        // response, as a cursor.
        if (page == 1) {
            albumPid = null;
        }

        String pageUrl = String.format(url, page, userId, TextUtils.isEmpty(albumPid) ? "" : albumPid);

        ApiClient.postOnMainThread(pageUrl, null, null, new TypeToken<EnshrinedAlbumList<HotEnshrine>>() {
        }.getType(), new ApiClient.ResultCallback<EnshrinedAlbumList<HotEnshrine>>() {
            @Override
            public void onError(int error, String message) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                resetPaging();
                adapter.setEmptyMode(1);
                showToast(message);
                setRefreshEnabled(true);
            }

            @Override
            public void onSuccess(EnshrinedAlbumList<HotEnshrine> data) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                resetPaging();
                // The server's isEnd value goes into both noMoreFlag and albumIsEnd, and nextPage
                // goes into both page counters.
                noMoreFlag = albumIsEnd = data.myCollectShareAlbumList.isEnd;
                page = albumPage = data.myCollectShareAlbumList.nextPage;

                setRefreshEnabled(true);
                albumPid = data.myCollectShareAlbumList.pid;
                ArrayList<HotEnshrine> list = new ArrayList<HotEnshrine>();
                //创建
                if (data.myShareAlbumList != null && data.myShareAlbumList.size() > 0) {
                    HotEnshrine header = new HotEnshrine();
                    header.id = "title";
                    header.title = getResources().getString(R.string.enshrine_tip_create_by_other);
                    list.add(header);
                    list.addAll(data.myShareAlbumList);
                }
                // 收藏
                if (data.myCollectShareAlbumList != null && data.myCollectShareAlbumList.doc.size() > 0) {
                    HotEnshrine header = new HotEnshrine();
                    header.id = "title";
                    header.title = getResources().getString(R.string.enshrine_tip_collected_by_other);
                    list.add(header);
                    list.addAll(data.myCollectShareAlbumList.doc);
                }

                // A first page replaces enshrineList and the adapter's album rows, and later pages
                // append to both.
                if (data.myCollectShareAlbumList.page == 1) {
                    enshrineList.clear();
                }
                enshrineList.addAll(list);
                adapter.setEmptyMode(1);
                adapter.addEnshrines(list, data.myCollectShareAlbumList.page == 1);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        // Type 8 events address posts by position. event.position is one more than the adapter
        // index, hence the - 1 below.
        if (event.type == 8) {
            UserTrack track = adapter.getItem(event.position - 1);
            int type = track.objectType;
            // Action 0 updates like state and count, 1 updates follow state on the profile and
            // every post, 3 removes the post, and 2 prepends the new comment and sets the comment
            // count. Type 13 is handled like type 1.
            switch (event.action) {
                case 0:
                    if (type == 4) {
                        Raiders shared = (Raiders) track.data;
                        shared.isLike = event.data;
                        shared.likeUserNum = event.num;
                    } else if (type == 13 || type == 1) {
                        FigTxt figTxt = (FigTxt) track.data;
                        figTxt.isLike = event.data;
                        figTxt.likeUserNum = event.num;
                    } else if (type == 2) {
                        Lived lived = (Lived) track.data;
                        lived.isLike = event.data;
                        lived.likeUserNum = event.num;
                    }
                    break;
                case 1:
                    personInfo.isFollow = event.data;
                    adapter.setLoginInfo(personInfo);
                    for (int i = 0; i < trackList.size(); i++) {
                        int trackType = trackList.get(i).objectType;
                        if (trackType == 4) {
                            ((Raiders) trackList.get(i).data).isFollow = event.data;
                        } else if (trackType == 13 || trackType == 1) {
                            ((FigTxt) trackList.get(i).data).isFollow = event.data;
                        } else if (trackType == 2) {
                            ((Lived) trackList.get(i).data).isFollow = event.data;
                        }
                    }
                    followState = event.data;
                    // Keeps the bottom button in step with a follow change made on another screen.
                    refreshFollowButton();
                    break;
                case 3:
                    adapter.removeItem(event.position - 1);
                    break;
                case 2:
                    UserComment comment = event.comment;
                    if (type == 4) {
                        Raiders data = (Raiders) track.data;
                        data.isFollow = event.data;
                    } else if (type == 13 || type == 1) {
                        FigTxt data = (FigTxt) track.data;
                        if (comment != null) {
                            data.commentList.add(0, comment);
                        }
                        data.commentNum = event.num;
                    } else if (type == 2) {
                        Lived lived = (Lived) track.data;
                        if (comment != null) {
                            lived.commentList.add(0, comment);
                        }
                        lived.commentNum = event.num;
                    }
                    break;
            }
            adapter.notifyDataSetChanged();
        } else if (event.action == 4) {
            if (enshrineList.size() != 0 && !TextUtils.isEmpty(event.id)) {
                new CollectCountUpdater(event.id, event.position - 1, event.data).start();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject event) {
        if (event == null) {
            return;
        }
        // Actions 103 and 104 with data reload the album list, but only when this page shows the
        // logged-in user's own profile.
        if (event.data != null && event.action == 103) {
            if (TextUtils.equals(userId, LoginManager.getInstance().getUserId())) {
                loadAlbumList();
            }
        } else if (event.action == 104 && event.data != null) {
            if (TextUtils.equals(userId, LoginManager.getInstance().getUserId())) {
                loadAlbumList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.person_detail_chat) {
            if (personInfo == null) {
                return;
            }
            // When the "chatAnyone" config is 0 (default 1), private chat is only allowed with a
            // mutual follow, isFollow 3.
            if (AppConfigStore.getInstance(getApplication()).getInt("chatAnyone", 1) == 0 && personInfo.isFollow != 3) {
                showToastById(R.string.tip_private_talk_not_follow);
                return;
            }
            StatisticsManager.getInstance().trackEventWithValue(getApplicationContext(), "sns_private_chat", personInfo.id);
            ConversationActivity.start(this, personInfo.id, personInfo.name);
        } else if (v.getId() == R.id.person_detail_attention) {
            if (personInfo == null) {
                showToastById(R.string.user_do_not_exist);
                return;
            }
            // Follow clicks need the profile, a loaded first posts page and an unblocked user, and
            // are otherwise ignored.
            if (!dataLoaded) {
                return;
            }
            if (blockState == 1) {
                return;
            }
            toggleFollow();
        } else if (v.getId() == R.id.header_right_share_snap_wechat) {
            // 朋友圈分享
            showSnapCard();
        }
    }

    private void refreshFollowButton() {
        // Shows the button for the current followState with the same icon and label toggleFollow
        // sets for that state. Values outside 0 to 3 leave it unchanged.
        switch (followState) {
            case 0:
                // 未关注
                ViewUtils.setGone(false, attentionIcon);
                attentionIcon.setImageResource(R.drawable.icon_plus);
                attentionButton.setText(R.string.follow);
                break;
            case 1:
                // 已关注
                ViewUtils.setGone(false, attentionIcon);
                attentionIcon.setImageResource(R.drawable.icon_hook);
                attentionButton.setText(R.string.followed);
                break;
            case 2:
                // 关注
                ViewUtils.setGone(false, attentionIcon);
                attentionIcon.setImageResource(R.drawable.ic_other_followed);
                attentionButton.setText(R.string.follow);
                break;
            case 3:
                // 互关
                ViewUtils.setGone(true, attentionIcon);
                attentionButton.setText(R.string.follow_mutual);
                break;
        }
    }

    private void showSnapCard() {
        // Opens the share-card dialog for userId and logs a statistics event. It requires a
        // connection and a non-empty userId.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(userId)) {
                PersonalCardDialog dialog = PersonalCardDialog.newInstance(userId);
                getSupportFragmentManager().beginTransaction().add(dialog, "homeDialog").commitAllowingStateLoss();
                StatisticsManager.getInstance().trackEventWithValue(this, "sns_they_snapshot", userId);
            }
        } else {
            showToastById(R.string.tip_network_error);
        }
    }


    private void setRefreshEnabled(boolean enabled) {
    }

    /**
     * Album cursor from the last response, cleared whenever page 1 is requested.
     */
    String albumPid;

    /**
     * Adjusts one album's collect count off the main thread. It tries the row at the given
     * position first and falls back to scanning enshrineList for the id. The adapter is not
     * notified here.
     */
    private class CollectCountUpdater extends Thread {
        String enshrineId;
        int position;
        int delta;

        CollectCountUpdater(String id, int position, int delta) {
            this.enshrineId = id;
            this.position = position;
            this.delta = delta;
        }

        @Override
        public void run() {
            // Thread's own run has nothing to do because no Runnable was passed, so the work below
            // is the whole body.
            super.run();
            try {
                int size = enshrineList.size();
                if (position >= 0 && position < size) {
                    HotEnshrine target = enshrineList.get(position);
                    // The position alone is not trusted. The row must also carry the event's id,
                    // e.g. a header row at that position has id "title" and falls through to the
                    // scan.
                    if (TextUtils.equals(target.id, enshrineId)) {
                        // A delta of 1 adds one. Any other delta subtracts one with a floor of 0.
                        if (delta == 1) {
                            target.collectNum += 1;
                        } else {
                            target.collectNum -= 1;
                            if (target.collectNum < 0) {
                                target.collectNum = 0;
                            }
                        }
                        return;
                    }
                }
                // The first row whose id matches is updated and the scan stops, so a duplicate id
                // elsewhere is left unchanged.
                for (HotEnshrine hotEnshrine : enshrineList) {
                    if (TextUtils.equals(hotEnshrine.id, enshrineId)) {
                        if (delta == 1) {
                            hotEnshrine.collectNum += 1;
                        } else {
                            hotEnshrine.collectNum -= 1;
                            if (hotEnshrine.collectNum < 0) {
                                hotEnshrine.collectNum = 0;
                            }
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
