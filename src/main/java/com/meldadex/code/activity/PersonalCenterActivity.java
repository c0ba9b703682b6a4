/*
 * Shows a user's profile: a pull-to-refresh list whose adapter draws the user's details as a
 * header, followed by one of three tabbed lists (tracks, enshrines, weed records). onCreate
 * resolves userId, and loadData then requests the user detail, whose success starts the first
 * track page through UserTrackLoader. Each tab keeps its own cache list, page counter and end flag
 * here, and selectTab either refills the adapter from that cache or fetches a first page while tab
 * switching is disabled. The follow state (0 to 3) is changed by toggleFollow and by EventBus
 * events and is redrawn by updateFollowButton. Two tab rows, one inside the list and one sticky
 * above it, mirror each other's selection.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.ReportUserDialog;
import com.meldadex.code.activity.fragment.dialog.AttentionSuccessDialog;
import com.meldadex.code.activity.fragment.dialog.PersonalCardDialog;
import com.meldadex.code.adapter.PersonalCenterAdapter;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.callback.ResultCallback;
import com.meldadex.code.callback.ViewsCallback;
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
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.PersonalCenterTabLayout;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseListViewActivity implements ResultCallback<List<UserTrack>> {
    //关注状态
    private int followState = 0;
    /**
     * -1 means nothing has been loaded yet: loadData then requests the user detail and sets this
     * to 0. Otherwise 0, 1 and 2 select the tracks, enshrine and weed tabs.
     */
    private int tabIndex = -1;

    private TextView attentionText;
    private ImageView attentionIcon;
    /**
     * Found lazily in onScroll and null until then; every use checks for null.
     */
    private PersonalCenterTabLayout topTabLayout;
    /**
     * Taken from the activity layout and shown by onScroll only once the in-list tab row has
     * scrolled up to its position.
     */
    private PersonalCenterTabLayout stickyTabLayout;
    /**
     * Changed only by toggleFollow, which clamps it at zero. It is not written back to
     * personInfo.fansNum.
     */
    private int fansCount;
    private PersonInfo personInfo;
    /**
     * Reusable buffers for getLocationOnScreen in onScroll, so no array is allocated per scroll
     * event; index 1 holds the y coordinate.
     */
    private int[] topLocation = new int[2];
    private int[] stickyLocation = new int[2];
    /**
     * Per-tab caches that survive tab switches; selectTab re-adds them to the adapter instead of
     * fetching again.
     */
    private ArrayList<HotEnshrine> enshrines = new ArrayList<>();
    private ArrayList<UserTrack> tracks = new ArrayList<>();
    private ArrayList<WeedRecord> weedRecords = new ArrayList<>(50);
    private ImageView shareWechatIcon;
    //返回时再次打开页面的类
    private Class pendingActivityClass;
    /**
     * Sent as the "flag" extra when the pending class is reopened after login.
     */
    private int pendingFlag;
    /**
     * Cleared before each header click is handled, and added as extras by openRelatedActivity on
     * the logged-in path.
     */
    private Bundle routeExtras;
    private String pendingTitle;
    private View headerLayout;
    private ImageView moreButton;
    /**
     * Next page to request for each tab. They start at 1, and selectTab treats page 1 together
     * with an empty cache as "never loaded".
     */
    private int trackPage = 1;
    private int enshrinePage = 1;
    private int weedPage = 1;
    /**
     * End flags (0 or 1) for each tab, copied into the base class's endReached when that tab is
     * selected or paged.
     */
    private int trackEndFlag = 0;
    private int enshrineEndFlag = 0;
    private int weedEndFlag = 0;
    /**
     * Created on first use and reused for every follow or unfollow request.
     */
    private UserFollower followRequest;
    /**
     * Parsed from personInfo.isBlock and updated by ReportUser events. A value of 1 makes onClick
     * ignore the follow button, and the value is handed to the report dialog.
     */
    private int blockState;
    /**
     * Set only in onResult, after the first track response, so the follow button does nothing
     * until then.
     */
    private boolean dataLoaded = false;
    private String userId;
    private String tabTitle = null;
    /**
     * Created once in requestUserTracks with this activity as its listener.
     */
    UserTrackLoader userTrackLoader;
    /**
     * Cursor returned by the last enshrine response and sent with the next request; reset to null
     * when the first page is requested.
     */
    String pid;

    @Override
    protected String getPageTitle() {
        // Falls back to the fixed title when the base class's title field is unset.
        if (title == null) {
            title = "个人中心";
        }
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An explicit userId extra wins. Otherwise the intent data's path without its first
        // character is used, so a path "/123" gives "123". If neither yields a value, userId stays
        // empty.
        userId = getIntent().getStringExtra("userId");
        if (StringUtils.isEmpty(userId)) {
            Uri data = getIntent().getData();
            if (data != null && !TextUtils.isEmpty(data.getPath())) {
                userId = data.getPath().substring(1);
            }
        }

        super.onCreate(savedInstanceState);
        // With tabIndex still -1, this first loadData call requests the user detail.
        loadData();
        // Registered here and unregistered in onDestroy; the three @Subscribe methods below
        // receive events only in between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initContent() {
        stickyTabLayout = (PersonalCenterTabLayout) findViewById(R.id.base_list_tab_layout);
        headerLayout = findViewById(R.id.header_layout);
        moreButton = (ImageView) findViewById(R.id.header_right_more);
        // The title header starts hidden; onScroll shows it together with the sticky tab row.
        ViewUtils.setGone(true, headerLayout);
        ViewUtils.setGone(false, moreButton);
        moreButton.setImageResource(R.drawable.ic_home_center_more);
        adapter = new PersonalCenterAdapter(this);
        ((PersonalCenterAdapter) adapter).setUserId(userId);
        refreshListView.setAdapter(adapter);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.person_detail_bottom_layout);
        // The bottom bar holding the follow button is hidden when the page shows the logged-in
        // user's own profile.
        ViewUtils.setGone(StringUtils.isCurrentUser(userId, this), linearLayout);
        attentionText = (TextView) findViewById(R.id.person_detail_attention);
        attentionText.setOnClickListener(this);
        attentionIcon = (ImageView) findViewById(R.id.person_detail_attention_iv);
        shareWechatIcon = (ImageView) findViewById(R.id.header_right_share_snap_wechat);
        shareWechatIcon.setImageResource(R.drawable.ic_snap_share_wechat_white);
        shareWechatIcon.setOnClickListener(this);
        ViewUtils.setGone(false, shareWechatIcon);
        // Pull-down refreshes and pull-up loads more; both go through loadData, which decides from
        // page which of the two it is.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ((PersonalCenterAdapter) adapter).setListMode(0);
        ((PersonalCenterAdapter) adapter).setClickListener(new ViewsCallback() {
            @Override
            public void onViewsUpdated(int tag, View... views) {
                // The bundle is created once and cleared on every click, so no extras from an
                // earlier click reach openRelatedActivity.
                if (routeExtras == null) {
                    routeExtras = new Bundle();
                }
                routeExtras.clear();
                switch (tag) {
                    case R.id.home_center_share_iv:
                        showReportDialog();
                        break;
                    case R.id.home_center_share_snap_card:
                        showShareCard();
                        break;
                    case R.id.home_center_attention_layout:
                        // The same target activity opens with flag 0 for the attention row and
                        // flag 1 for the fans row.
                        openRelatedActivity(RelationshipActivity.class, 0);
                        break;
                    case R.id.home_center_fans_layout:
                        openRelatedActivity(RelationshipActivity.class, 1);
                        break;
                    case R.id.home_center_tag_layout:
                        // personInfo is null until the user detail arrives, so tag clicks before
                        // then are ignored.
                        if (personInfo != null) {
                            com.meldadex.router.Router.getInstance().open(PersonalCenterActivity.this, personInfo.userTagsSchemeUrl, null);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        backButton.setImageResource(com.meldadex.code.R.drawable.common_icon_back_normal_transparent);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });
        headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_1d1a));
        titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        stickyTabLayout.setOnTabSelectedListener(new PersonalCenterTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int tabIndex) {
                // selectTab runs only after the in-list tab row has been found, so a tap on the
                // sticky row before the first scroll event changes nothing here.
                if (topTabLayout != null) {
                    topTabLayout.selectTab(tabIndex);
                    selectTab(tabIndex);
                }
            }
        });
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Looked up on each scroll until found, because the row belongs to the list's
                // content rather than the activity frame. Once found, it gets a listener that
                // mirrors its selection onto the sticky row.
                if (topTabLayout == null) {
                    topTabLayout = (PersonalCenterTabLayout) findViewById(R.id.home_center_tab_layout);
                    if (topTabLayout != null) {
                        topTabLayout.setOnTabSelectedListener(new PersonalCenterTabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(int tabIndex) {
                                stickyTabLayout.selectTab(tabIndex);
                                selectTab(tabIndex);
                            }
                        });
                    }
                }
                if (topTabLayout != null) {
                    topTabLayout.getLocationOnScreen(topLocation);
                    stickyTabLayout.getLocationOnScreen(stickyLocation);
                    // Compares the screen y of both rows. With the in-list row at y 600 and the
                    // sticky row at y 120, 600 > 120 holds and the sticky row and header stay
                    // gone. Once the in-list row scrolls to y 100, the test fails and both are
                    // shown.
                    ViewUtils.setGone(topLocation[1] > stickyLocation[1], stickyTabLayout, headerLayout);
                }
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Position 1 is skipped. Other positions map to adapter item pos - 2, so a tap at
                // position 5 reads item 3.
                if (pos - 1 == 0) {
                    return;
                }
                // On the enshrine tab, taps at or past the adapter count are ignored.
                if (tabIndex == 1 && pos >= adapter.getCount()) {
                    return;
                }
                // The item is cast to UserTrack whatever tab is showing, and only objectType 1
                // opens a detail screen.
                UserTrack pulse = (UserTrack) adapter.getItem(pos - 2);
                if (pulse == null) {
                    return;
                }
                switch (pulse.objectType) {
                    case 1:
                        FigTxt figtxt = (FigTxt) pulse.data;
                        Intent intent = new Intent(PersonalCenterActivity.this, LivePictureCharacterDetailActivity.class);
                        intent.putExtra("picCharacterId", figtxt.id);
                        intent.putExtra("isShow", false);
                        intent.putExtra("isScroll", false);
                        intent.putExtra("source", 8);
                        // The key is spelled "postion" as the receiving activity reads it, and it
                        // carries the raw list position.
                        intent.putExtra("postion", pos);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Switches the list to a tab. It sets the adapter mode, hides the footer, records a statistics
     * event, and clears the adapter rows for the new mode. Then it either restores that tab's end
     * flag and cached rows, or, when the tab has never loaded, starts its first request with tabs
     * disabled and returns early.
     */
    private void selectTab(int tab) {
        tabIndex = tab;
        ((PersonalCenterAdapter) adapter).setListMode(tabIndex);
        refreshListView.setmFooterLayoutInVisible();
        finishLoading();
        String action;
        // The statistics action depends on whether the page is the viewer's own profile, and the
        // tab's title is used as the event name.
        if (StringUtils.isCurrentUser(userId, this)) {
            action = "my_cpc_cli";
        } else {
            action = "they_npcc_cli";
        }
        if (tab == 0) {
            tabTitle = "动态";
        } else if (tab == 1) {
            tabTitle = "心悦单";
        } else if (tab == 2) {
            tabTitle = "足迹";
        }
        StatisticsManager.getInstance().trackEventWithValue(this, tabTitle, action);
        // endReached is cleared and then restored from the chosen tab's own end flag, so each tab
        // keeps its own paging end state.
        endReached = 0;
        // setListMode(tabIndex) has already run, so this clears the rows of the tab being
        // selected, right before they are refilled or fetched.
        switch (((PersonalCenterAdapter) adapter).getListMode()) {
            case 0:
                ((PersonalCenterAdapter) adapter).clearFootprints();
                break;
            case 1:
                ((PersonalCenterAdapter) adapter).clearEnshrines();
                break;
            case 2:
                ((PersonalCenterAdapter) adapter).clearWeedRecords();
                break;

            default:
                break;
        }

        switch (tab) {
            case 0:
                // The tracks tab fetches only when it is still on page 1 with an empty cache.
                // After two pages, for example trackPage 3 with 20 tracks, it restores
                // trackEndFlag and re-adds the cache.
                if (trackPage != 1 || tracks.size() != 0) {
                    setTabsEnabled(true);
                    endReached = trackEndFlag;
                } else {
                    page = trackPage;
                    // Disabling both tab rows blocks another switch while the request is in
                    // flight. The success and failure callbacks enable them again.
                    setTabsEnabled(false);
                    requestUserTracks();
                    return;
                }
                break;
            case 1:
                // Same "never loaded" test as the tracks tab: an empty cache on page 1 triggers a
                // fetch, and anything else reuses the cache.
                if (enshrines.size() == 0 && enshrinePage == 1) {
                    page = enshrinePage;
                    setTabsEnabled(false);
                    requestEnshrineList();
                    return;
                }
                endReached = enshrineEndFlag;
                setTabsEnabled(true);
                break;
            case 2:
                if (weedRecords.size() == 0 && weedPage == 1) {
                    page = weedPage;
                    setTabsEnabled(false);
                    requestWeedList();
                    return;
                }
                // The weed tab restores its own end flag.
                endReached = weedEndFlag;
                setTabsEnabled(true);
                break;
            default:
                break;
        }

        switch (tab) {
            case 0:
                // Re-adds the cached rows. The enshrine and weed calls pass false, the same flag
                // their callbacks pass for pages after the first.
                adapter.addAll(tracks);
                break;
            case 1:
                ((PersonalCenterAdapter) adapter).addEnshrines(enshrines, false);
                break;
            case 2:
                ((PersonalCenterAdapter) adapter).addWeedRecords(weedRecords, false);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the same enabled state to both tab rows. The in-list row may still be null here, so
     * it is checked first.
     */
    private void setTabsEnabled(boolean enable) {
        if (topTabLayout != null) {
            topTabLayout.setTabEnabled(enable);
        }
        if (stickyTabLayout != null) {
            stickyTabLayout.setTabEnabled(enable);
        }
    }

    private void requestUserDetail() {
        // buffer is shared with the base class; this appends to whatever it already holds.
        buffer.append(ServerConfig.getInstance().getSnsUrl())
                .append("user/getUserDetail?userId=")
                .append(userId);
        // Only on success does the page learn the user's follow state, block state, fan count,
        // name and tab counts. The adapter header is refreshed last, once personInfo holds all of
        // them.
        ApiClient.postOnMainThread(buffer.toString(), null, null, PersonInfo.class, new ApiClient.RequestCallback<PersonInfo>() {
            @Override
            public void onSuccess(PersonInfo data) {
                personInfo = data;
                // The first page of tracks is requested only after the detail arrives, using
                // whatever page currently holds.
                requestUserTracks();
                followState = personInfo.isFollow;
                updateFollowButton();
                // isBlock arrives as a string and is parsed into blockState.
                blockState = Integer.parseInt(personInfo.isBlock);
                fansCount = personInfo.fansNum;
                titleView.setText(personInfo.name);
                //更新标签的显示
                stickyTabLayout.setTabTitles(personInfo.shareNum + "", personInfo.shareHotNum + "", personInfo.collectNum + "", personInfo.weedNum);
                if (topTabLayout != null) {
                    topTabLayout.setTabTitles(personInfo.shareNum + "", personInfo.shareHotNum + "", personInfo.collectNum + "", personInfo.weedNum);
                }
                // 设置头部用户信息
                ((PersonalCenterAdapter) adapter).setLoginInfo(personInfo);
            }

            @Override
            public void onError(int code, String msg) {
                PersonalCenterActivity.this.showLoadError(code, msg);
            }
        });
    }


    @Override
    public void loadData() {
        super.loadData();
        if (tabIndex == -1) {
            requestUserDetail();
            tabIndex = 0;
        } else if (tabIndex == 0) {
            if (page == FIRST_PAGE) {
                trackPage = 1;
                page = FIRST_PAGE;
                requestUserDetail();
            } else {
                page = trackPage;
                requestUserTracks();
            }
        } else if (tabIndex == 1) {
            if (page == FIRST_PAGE) {
                enshrinePage = 1;
                page = FIRST_PAGE;
            } else {
                page = enshrinePage;
            }
            requestEnshrineList();
        } else if (tabIndex == 2) {
            if (page == FIRST_PAGE) {
                weedPage = 1;
                page = FIRST_PAGE;
            } else {
                page = weedPage;
            }
            requestWeedList();
        }
    }


    // 请求对应tab的数据

    // 获取个人动态
    private void requestUserTracks() {
        // The loader is built once. Its results come back through onResult and onFailure on this
        // activity.
        if (userTrackLoader == null) {
            userTrackLoader = new UserTrackLoader(getApplicationContext());
            userTrackLoader.setListener(this);
        }
        userTrackLoader.loadPage(page, userId);
    }

    @Override
    public void onFailure(String msg) {
        loadingView.hideLoading();
        setTabsEnabled(true);
        ((PersonalCenterAdapter) adapter).setListMode(0);
        showToast(msg);
        finishLoading();
    }

    @Override
    public void onResult(boolean isEnd, int nextPage, List<UserTrack> usertrackList) {

        loadingView.hideLoading();
        setTabsEnabled(true);
        ((PersonalCenterAdapter) adapter).setListMode(0);
        finishLoading();
        if (page == FIRST_PAGE) {
            tracks.clear();
            adapter.clear();
        }
        tracks.addAll(usertrackList);
        adapter.addAll(usertrackList);

        page = nextPage + 1;
        trackPage = page;
        trackEndFlag = isEnd ? 1 : 0;
        endReached = isEnd ? 1 : 0;
        updateFooter();
        dataLoaded = true;
    }

    // 跳转对应activity
    private void openRelatedActivity(Class activityClass, int actionType) {
        if (LoginManager.getInstance().isLoggedIn(PersonalCenterActivity.this)) {
            Intent intent = new Intent(PersonalCenterActivity.this, activityClass);
            if (routeExtras != null) {
                intent.putExtras(routeExtras);
            }
            intent.putExtra("flag", actionType);
            intent.putExtra("userId", userId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(PersonalCenterActivity.this, LoginActivity.class);

            // Request code 100 is matched in onActivityResult to reopen activityClass once login
            // succeeds.
            startActivityForResult(intent, 100);
            // The follow-up launch in onActivityResult passes userId and the flag; the extras set
            // on the logged-in path are not carried over.
            pendingActivityClass = activityClass;
            pendingFlag = actionType;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == 100 && pendingActivityClass != null) {
            Intent intent = new Intent(PersonalCenterActivity.this, pendingActivityClass);
            intent.putExtra("flag", pendingFlag);
            intent.putExtra("userId", userId);
            startActivity(intent);
        }
    }

    /**
     * Follows or unfollows the shown user and updates the button before any server reply. A
     * network type of -1 stops with the no-network toast, and a logged-out user is routed to login
     * instead.
     */
    private void toggleFollow() {
        if (NetworkUtils.getNetworkType(this) == -1) {
            showToastById(R.string.commonTipNoNetWork);
            return;
        }
        if (!LoginManager.getInstance().isLoggedIn(this)) {
            com.meldadex.router.Router.getInstance().open(PersonalCenterActivity.this, "meldadex://login", null);
            return;
        }
        if (followRequest == null) {
            followRequest = new UserFollower();
        }
        // followUser receives the state as it was before the switch below changes it.
        followRequest.followUser(userId, followState);
        int followAction = 0;
        // States: 0 none, 1 following, 2 followed by them, 3 mutual. Following moves 0→1 and 2→3;
        // unfollowing moves 1→0 and 3→2. followAction is 1 for a follow and 0 for an unfollow.
        switch (followState) {
            case 0:
                followState = 1;
                ViewUtils.setGone(false, attentionIcon);
                attentionIcon.setImageResource(R.drawable.icon_hook);
                attentionText.setText(R.string.followed);
                // 创建并显示关注成功的对话框
                getSupportFragmentManager().beginTransaction().add(AttentionSuccessDialog.newInstance(), "personalDialog").commitAllowingStateLoss();
                fansCount++;
                followAction = 1;
                break;
            case 1:
                followState = 0;
                ViewUtils.setGone(false, attentionIcon);
                attentionIcon.setImageResource(R.drawable.icon_plus);
                attentionText.setText(R.string.follow);
                fansCount--;
                followAction = 0;
                break;
            case 2:

                followState = 3;
                ViewUtils.setGone(true, attentionIcon);
                attentionText.setText(R.string.follow_mutual);
                fansCount++;
                followAction = 1;
                break;
            case 3:

                followState = 2;
                ViewUtils.setGone(false, attentionIcon);
                attentionIcon.setImageResource(R.drawable.ic_other_followed);
                attentionText.setText(R.string.follow);
                fansCount--;
                followAction = 0;
                break;
        }
        // 统计关注行为
        StatisticsManager.getInstance().trackEventWithValue(this, "sns_user_follow_user_click", "个人主页," + userId + "," + followAction);
        // Keeps the local count from going negative, for example when an unfollow happens with
        // fansCount already 0.
        if (fansCount < 0) {
            fansCount = 0;
        }
        // Because this activity is subscribed to SnsEvent, the post also reaches
        // onEventMainThread(SnsEvent) below. Its id check matches, so it adjusts
        // personInfo.fansNum and redraws the button.
        personInfo.isFollow = followState;
        SnsEvent event = new SnsEvent();
        event.id = userId;
        event.action = 1;
        event.data = followState;
        EventBus.getDefault().post(event);

        // Copies the new state into every cached track whose objectType is 1 to 4, casting data to
        // the matching type. Other types are left as they are.
        for (int i = 0; i < tracks.size(); i++) {
            int objectType = tracks.get(i).objectType;
            UserTrack track = tracks.get(i);
            switch (objectType) {
                case 4:
                    ((Raiders) track.data).isFollow = followState;
                    break;
                case 1:
                    ((FigTxt) track.data).isFollow = followState;
                    break;
                case 2:
                    ((Lived) track.data).isFollow = followState;
                    break;
                case 3:
                    ((Live) track.data).isFollow = followState;
                    break;
            }
        }
    }

    /**
     * Opens the report dialog only with a network and a logged-in user, passing userId and the
     * current blockState.
     */
    private void showReportDialog() {
        if (NetworkUtils.getNetworkType(this) == -1) {
            showToastById(R.string.netWorkError);
            return;
        }
        if (!LoginManager.getInstance().isLoggedIn(PersonalCenterActivity.this)) {
            com.meldadex.router.Router.getInstance().open(PersonalCenterActivity.this, "meldadex://login", null);
            return;
        } else {
            ReportUserDialog dialog = ReportUserDialog.newInstance("", userId, "", blockState);
            getSupportFragmentManager().beginTransaction().add(dialog, "personalCenter").commitAllowingStateLoss();
        }
    }

    //标记为屏蔽用户后，如果点赞或关注取消点赞或关注
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReportUser user) {
        // Type 1 updates the block state and redraws the header. When the user is currently
        // followed (state 1 or 3), followUser is called with that state, the same call
        // toggleFollow makes when it unfollows from those states. followState itself is not
        // changed here.
        if (user.getType() == 1) {
            blockState = user.getIsBlack();
            personInfo.isBlock = String.valueOf(user.getIsBlack());
            ((PersonalCenterAdapter) adapter).setLoginInfo(personInfo);
            //如果进入页面登陆并点击关注取消关注
            if (followState == 1 || followState == 3) {
                if (followRequest == null) {
                    followRequest = new UserFollower();
                }
                followRequest.followUser(userId, followState);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops event delivery to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void requestWeedList() {
        // Requests ten weed records for the current page. Callbacks that arrive after the activity
        // is finishing or destroyed are dropped.
        String url = String.format(ServerConfig.getInstance().getSnsUrl() + "user/getWeedHostListByUserId?userId=%s&page=%d&pageSize=10",
                userId, page);
        ApiClient.postOnMainThread(url, null, null, ListWeeded.class, new ApiClient.RequestCallback<ListWeeded>() {
            @Override
            public void onSuccess(ListWeeded data) {
                if (!isDestroyed() && !isFinishing()) {
                    finishLoading();
                    setTabsEnabled(true);
                    // The next page comes from the response. A first response with page 1,
                    // nextPage 2 and isEnd 0 replaces the cache, stores 2 in weedPage and leaves
                    // paging open.
                    page = data.hostList.nextPage;
                    weedPage = page;
                    // The cache and the adapter are replaced based on the response's own page
                    // field.
                    if (data.hostList.page == 1) {
                        weedRecords.clear();
                    }
                    // The chained assignment keeps the shared endReached and this tab's own flag
                    // equal.
                    endReached = weedEndFlag = data.hostList.isEnd;
                    weedRecords.addAll(data.hostList.doc);
                    ((PersonalCenterAdapter) adapter).setListMode(2);
                    ((PersonalCenterAdapter) adapter).addWeedRecords(data.hostList.doc, data.hostList.page == 1 ? true : false);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!isDestroyed() && !isFinishing()) {
                    finishLoading();
                    setTabsEnabled(true);
                }
            }
        });
    }

    //请求心悦单
    private void requestEnshrineList() {
        // Pages with both a page number and the pid cursor from the previous response. Requesting
        // the first page drops the cursor, and an empty pid is sent as an empty string.
        String url = ServerConfig.getInstance().getSnsUrl() + "share/getMyAlbumList?pageSize=10&page=%s&userId=%s&pid=%s";
        if (page == FIRST_PAGE) {
            pid = null;
        }
        ApiClient.postOnMainThread(String.format(url, page, userId, TextUtils.isEmpty(pid) ? "" : pid), null, null,
                new TypeToken<EnshrinedAlbumList<HotEnshrine>>() {
                }.getType(), new ApiClient.RequestCallback<EnshrinedAlbumList<HotEnshrine>>() {
                    @Override
                    public void onSuccess(EnshrinedAlbumList<HotEnshrine> data) {
                        if (!isFinishing() && !isDestroyed()) {
                            finishLoading();
                            endReached = enshrineEndFlag = data.myCollectShareAlbumList.isEnd;
                            // The response's nextPage and pid are stored for the next load-more,
                            // and isEnd becomes both end flags.
                            page = enshrinePage = data.myCollectShareAlbumList.nextPage;
                            setTabsEnabled(true);
                            pid = data.myCollectShareAlbumList.pid;
                            //把数据转换为adapter需要的形式
                            ArrayList<HotEnshrine> dst = new ArrayList<HotEnshrine>();
                            // Flattens the response into one list, with each non-empty section
                            // preceded by a heading entry whose id is "title". For example, two
                            // own albums and three collected ones give seven entries: heading, two
                            // albums, heading, three albums. An empty section adds no heading.
                            if (data.myShareAlbumList != null && data.myShareAlbumList.size() > 0) {
                                HotEnshrine tip = new HotEnshrine();
                                tip.id = "title";
                                tip.title = getResources().getString(R.string.enshrine_tip_create_by_other);
                                dst.add(tip);
                                dst.addAll(data.myShareAlbumList);
                            }

                            if (data.myCollectShareAlbumList != null && data.myCollectShareAlbumList.doc.size() > 0) {
                                HotEnshrine tip = new HotEnshrine();
                                tip.id = "title";
                                tip.title = getResources().getString(R.string.enshrine_tip_collected_by_other);
                                dst.add(tip);
                                dst.addAll(data.myCollectShareAlbumList.doc);
                            }
                            // Only a response for page 1 replaces the cache; later pages append to
                            // it.
                            if (data.myCollectShareAlbumList.page == 1) {
                                enshrines.clear();
                            }
                            enshrines.addAll(dst);
                            ((PersonalCenterAdapter) adapter).setListMode(1);
                            ((PersonalCenterAdapter) adapter).addEnshrines(dst, data.myCollectShareAlbumList.page == 1 ? true : false);
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (!isFinishing() && !isDestroyed()) {
                            // Errors restore tab switching and the enshrine mode, and show the
                            // server message.
                            finishLoading();
                            ((PersonalCenterAdapter) adapter).setListMode(1);
                            showToast(msg);
                            setTabsEnabled(true);
                        }
                    }
                }

        );
    }

    /**
     * 处理点赞，关注，评论，删除行为的更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        // An event about this user updates the follow state and count. States 1 and 3 increment
        // fansNum and any other state decrements it, and there is no floor at zero.
        if (TextUtils.equals(event.id, userId)) {
            followState = personInfo.isFollow = event.data;
            if (followState == 1 || followState == 3) {
                personInfo.fansNum++;
            } else {
                personInfo.fansNum--;
            }
            ((PersonalCenterAdapter) adapter).setLoginInfo(personInfo);
            updateFollowButton();
        }
        // Type 8 refers to a row in the tracks list, and the row is read at event.position - 1.
        // action 0 updates likes, 1 copies the follow state into every cached track, 2 prepends
        // the comment and sets the comment count, and 3 deletes the row.
        if (event.type == 8) {
            final UserTrack pulse = (UserTrack) adapter.getItem(event.position - 1);
            int objType = pulse.objectType;
            switch (event.action) {
                case 0://点赞和取消点赞
                    switch (objType) {
                        case 4:
                            Raiders raiders = (Raiders) pulse.data;
                            raiders.isLike = event.data;
                            raiders.likeUserNum = event.num;
                            break;
                        case 1:
                        case 13:
                            FigTxt figTxt = (FigTxt) pulse.data;
                            figTxt.isLike = event.data;
                            figTxt.likeUserNum = event.num;
                            break;
                        case 2:
                            Lived lived = (Lived) pulse.data;
                            lived.isLike = event.data;
                            lived.likeUserNum = event.num;
                            break;
                    }
                    break;
                case 1://关注与取消关注
                    // The follow state is copied to personInfo and into cached tracks of
                    // objectType 1, 2, 4 and 13.
                    followState = personInfo.isFollow = event.data;
                    ((PersonalCenterAdapter) adapter).setLoginInfo(personInfo);
                    for (int i = 0; i < tracks.size(); i++) {
                        int objectType = tracks.get(i).objectType;
                        switch (objectType) {
                            case 4:
                                ((Raiders) tracks.get(i).data).isFollow = event.data;
                                break;
                            case 1:
                            case 13:
                                ((FigTxt) tracks.get(i).data).isFollow = event.data;
                                break;
                            case 2:
                                ((Lived) tracks.get(i).data).isFollow = event.data;
                                break;
                        }
                    }
                    updateFollowButton();
                    break;
                case 2://评论
                    UserComment comment = event.comment;
                    switch (objType) {
                        case 4:
                            ((Raiders) pulse.data).isFollow = event.data;
                            break;
                        case 1:
                        case 13:
                            FigTxt figTxt = (FigTxt) pulse.data;
                            if (comment != null) {
                                // A non-null comment is inserted at index 0, and the count always
                                // comes from event.num.
                                figTxt.commentList.add(0, comment);
                            }
                            figTxt.commentNum = event.num;
                            break;
                        case 2:
                            Lived lived = (Lived) pulse.data;
                            if (comment != null) {
                                lived.commentList.add(0, comment);
                            }
                            lived.commentNum = event.num;
                            break;
                    }
                    break;
                case 3://删除动态
                    // The item is removed from the adapter and from the tracks cache, so it does
                    // not come back on the next tab switch.
                    adapter.removeAt(event.position - 1);
                    tracks.remove(pulse);
                    break;
            }
            // Any type 8 event ends with one redraw of the list.
            adapter.notifyDataSetChanged();
        } else if (event.action == 4) {
            //event.position表示在 adapter中的位置，所以传入enshrines是需要-1
            if (enshrines.size() == 0) {
                return;
            }
            if (TextUtils.isEmpty(event.id)) {
                return;
            }
            // The count update runs on its own thread.
            new EnshrineCountUpdater(event.id, event.position - 1, event.data).start();
        }
    }

    /**
     * Adjusts collectNum of one cached enshrine, found by id, then sends an empty message with
     * what 1 through handler.
     */
    private class EnshrineCountUpdater extends Thread {
        String enshrineId;
        int position;
        //数据，1表示相加，0表示相减
        int action;

        EnshrineCountUpdater(String enshrineId, int position, int action) {
            this.enshrineId = enshrineId;
            this.position = position;
            this.action = action;
        }


        @Override
        public void run() {
            super.run();
            try {
                int enshrinesSize = enshrines.size();
                //如果在position处
                if (position >= 0 && position < enshrinesSize) {
                    HotEnshrine target = enshrines.get(position);
                    if (TextUtils.equals(target.id, enshrineId)) {
                        if (action == 1) {
                            target.collectNum++;
                        } else {
                            target.collectNum--;
                            // A decrement is clamped at zero, so a count of 0 stays 0.
                            target.collectNum = target.collectNum < 0 ? 0 : target.collectNum;
                        }
                        handler.sendEmptyMessage(1);
                        return;
                    }
                }
                //遍历查找
                for (HotEnshrine enshrine : enshrines) {
                    if (TextUtils.equals(enshrine.id, enshrineId)) {
                        if (action == 1) {
                            enshrine.collectNum++;
                        } else {
                            enshrine.collectNum--;
                            enshrine.collectNum = enshrine.collectNum < 0 ? 0 : enshrine.collectNum;
                        }
                        handler.sendEmptyMessage(1);
                        return;
                    }
                }
            } catch (Exception e) {
                // Any exception during the update is printed and the thread ends.
                e.printStackTrace();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject event) {
        if (event == null) {
            return;
        }
        // Actions 103 and 104 carrying data refresh the enshrine tab, but only when the page shows
        // the logged-in user's own profile.
        if (event.data != null && event.action == 103) {
            if (TextUtils.equals(userId, LoginManager.getInstance().getUserId())) {
                reloadEnshrines();
            }
        } else if (event.action == 104 && event.data != null) {
            if (TextUtils.equals(userId, LoginManager.getInstance().getUserId())) {
                reloadEnshrines();
            }
        }
    }

    /**
     * On the enshrine tab, it refetches using the current page value, and pid is reset only if
     * that value is FIRST_PAGE. On any other tab, it empties the cache and resets the counter, so
     * the next selectTab(1) fetches the first page.
     */
    private void reloadEnshrines() {
        if (tabIndex == 1) {
            requestEnshrineList();
        } else {
            enshrines.clear();
            enshrinePage = 1;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.person_detail_attention) {
            if (personInfo == null) {
                showToastById(R.string.user_do_not_exist);
                return;
            }
            // 数据未加载完成之前，点击无响应
            if (!dataLoaded) {
                return;
            }
            //已屏蔽该用户，不允许关注和取消关注
            if (blockState == 1) {
                return;
            }
            toggleFollow();
        } else if (v.getId() == R.id.header_right_share_snap_wechat) {
            showShareCard();
        }
    }

    /**
     * 更新关注按钮的显示
     */
    private void updateFollowButton() {
        switch (followState) {
            case 0:// 未关注
                ViewUtils.setGone(false, attentionIcon);
                attentionIcon.setImageResource(R.drawable.icon_plus);
                attentionText.setText(R.string.follow);
                break;
            case 1:// 已关注
                ViewUtils.setGone(false, attentionIcon);
                attentionIcon.setImageResource(R.drawable.icon_hook);
                attentionText.setText(R.string.followed);
                break;
            case 2:// 被关注
                ViewUtils.setGone(false, attentionIcon);
                attentionIcon.setImageResource(R.drawable.ic_other_followed);
                attentionText.setText(R.string.follow);
                break;
            case 3:// 相互关注
                ViewUtils.setGone(true, attentionIcon);
                attentionText.setText(R.string.follow_mutual);
                break;
        }
    }

    /**
     * Needs a network and a non-empty userId. It then shows the personal card dialog and records a
     * statistics event.
     */
    private void showShareCard() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(userId)) {
                getSupportFragmentManager().beginTransaction().add(PersonalCardDialog.newInstance(userId), "homeDialog").commitAllowingStateLoss();
                StatisticsManager.getInstance().trackEventWithValue(this, "sns_they_snapshot", userId);
            }
        } else {
            showToastById(R.string.tip_network_error);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_center;
    }

}
