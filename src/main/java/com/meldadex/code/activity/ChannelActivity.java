/*
 * Shows one channel (topic): a zooming header with background, title, counts and a follow button,
 * above a list whose tabs 0 and 1 each cache their own paged posts. onCreate builds the views and
 * reads the id or key, then loadPosts, while currentTab is still -1, fetches the channel record
 * through loadChannel. bindTalk fills the header and creates a ShareTagContentLoader that reports
 * each page to the handler, which appends it to hotList or newList and refills the adapter when
 * that tab is showing. EventBus events, a local user-status broadcast and a login round trip
 * driven by pendingAction feed later changes back into the cached lists, the header and the follow
 * state.
 */
package com.meldadex.code.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.meldadex.code.adapter.ChannelDetailAdapter;
import com.meldadex.code.entity.ChannelParam;
import com.meldadex.code.entity.FollowUser;
import com.meldadex.code.entity.ImageSelectComplete;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.entity.SnsChannelUpdate;
import com.meldadex.code.entity.UserComment;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.CommonSocial;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.entity.live.LiveCommon;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.entity.live.Talk;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.R;
import com.meldadex.code.task.ShareTagContentLoader;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.CustomTabLayout;
import com.meldadex.code.view.PullToZoomListView;
import com.meldadex.code.view.PullToZoomRefreshListView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.dialog.ShareDialog;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 频道详情页 -- 供外部传送id/key
 *
 */
@SuppressLint("Registered")
public class ChannelActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<PullToZoomListView> {
    /**
     * Set to PULL_FROM_END in initViews, so only a pull at the bottom reaches the refresh
     * listener, and that pull loads the next page.
     */
    private PullToZoomRefreshListView listView;
    private ChannelDetailAdapter adapter;

    /**
     * Inflated once and added as a list header. bindTalk removes it again for user-defined topics,
     * which use the fixed top bar instead.
     */
    private View headerView;

    private ImageView bgImageView;  // 背景
    private ImageView backView;     // 返回按钮
    private ImageView shareView;    // 分享图标
    private ImageView shareButton;   // 分享按钮
    private TextView titleView;    // 话题标题
    private TextView talkNumberView; // 内容数量
    private TextView memberView;   // 关注度
    private LinearLayout followLayout;  // 关注布局
    private TextView followText;          // 管理·关注频道
    private RepeatLoadingView loadingView;
    private RelativeLayout tabContainer;
    private RelativeLayout leftLayout;
    private TextView headerTitleView;

    private CustomTabLayout tabLayout;

    /**
     * Page cache for tab 0. A response for page 1 clears it first, and selectTab refills the
     * adapter from it without a network call unless needReload is set.
     */
    private ArrayList<LiveCommon> hotList = new ArrayList<>();
    /**
     * Page cache for tab 1, kept the same way as hotList.
     */
    private ArrayList<LiveCommon> newList = new ArrayList<>();

    /**
     * -1 means the channel record has not loaded yet, so loadPosts fetches the channel instead of
     * a page of posts.
     */
    private int currentTab = -1;    // 0:最热 1:最新
    /**
     * Holds the page to request next. Each response overwrites it with the server's nextPage, and
     * it is reset to 1 for a full reload.
     */
    private int hotPage = 1; // 热门页码
    private int newPage = 1;
    /**
     * 1 when the server reported the last hot page. onPullUpToRefresh then stops loading, and
     * updateFooter shows the footer for any nonzero value.
     */
    private int hotEnd = 0;
    private int newEnd = 0;
    /**
     * Cursor returned with each hot page and sent back with the next hot request, alongside
     * hotPage.
     */
    private String talkPid;
    /**
     * The same kind of cursor, for the new tab.
     */
    private String newPid;

    private Talk talk; // 话题完整信息
    private String channelId; // 当前频道ID
    private int source; // 来源
    private int position; // 位置索引
    /**
     * -1 means unknown (not logged in, or the channel not bound yet), 0 means not following, 1
     * means following. toggleFollow flips it before the request and the error callback flips it
     * back.
     */
    private int followState = -1;
    private View headLayout;
    private ShareDialog shareDialog;
    private CustomTabLayout stickyTabLayout; // 粘性tab
    private SnsChannelUpdate channelUpdate;
    private LinearLayout shopLayout;
    private ShareTagContentLoader loader;
    private String channelKey; // 话题名
    /**
     * Registered in onCreate and unregistered in onDestroy. It reloads the channel when the user
     * status changes.
     */
    UserStatusReceiver statusReceiver;

    /**
     * Survives the trip to LoginActivity. bindTalk resumes value 0 after the reload, and
     * onActivityResult resumes value 1.
     */
    private int pendingAction = -1; //0:关注 1:发布

    /**
     * Reused by every scroll callback to receive screen positions. This array receives the sticky
     * tab's position.
     */
    private int[] headLocation = new int[2];
    private int[] tabLocation = new int[2];

    /**
     * True from loadPosts until onLoadFinished, so a second pull-up does not start an overlapping
     * load.
     */
    private boolean loading = false;
    /**
     * One flag shared by both tabs. The next selectTab call consumes it, whichever tab is picked,
     * and refetches page 1 instead of showing the cache.
     */
    private boolean needReload = false;

    /**
     * Created on the first publish and reused afterwards. Its single keyword slot is overwritten
     * each time.
     */
    private ImageSelectComplete selectComplete;

    /**
     * The event bus and the receiver are registered before initIntentData, so onDestroy can always
     * unregister both, even when initIntentData finishes the activity. initIntentData runs last
     * because it starts loading into views that initViews has just found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);
        EventBus.getDefault().register(this);
        registerStatusReceiver();
        initViews();
        initIntentData();
    }

    /**
     * Only finds views and wires listeners. Nothing here depends on the channel data.
     */
    private void initViews() {
        listView = (PullToZoomRefreshListView) findViewById(R.id.activity_channel_detail_lv);

        // Inflated without a parent, so its layout params come from the list when addHeaderView
        // attaches it.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_channel_detail_head, null);

        bgImageView = (ImageView) headerView.findViewById(R.id.channel_detail_bg_iv);
        ImageView shadowView = (ImageView) headerView.findViewById(R.id.channel_detail_shadow_iv);
        backView = (ImageView) headerView.findViewById(R.id.channel_detail_back);
        shareView = (ImageView) headerView.findViewById(R.id.channel_detail_share);
        titleView = (TextView) headerView.findViewById(R.id.channel_detail_title);
        talkNumberView = (TextView) headerView.findViewById(R.id.channel_detail_talk_number_tv);
        memberView = (TextView) headerView.findViewById(R.id.channel_detail_member_tv);
        followLayout = (LinearLayout) headerView.findViewById(R.id.activity_channel_detail_follow_layout);
        followText = (TextView) headerView.findViewById(R.id.activity_channel_detail_follow_tv);
        loadingView = (RepeatLoadingView) findViewById(R.id.common_loadingView);
        tabContainer = (RelativeLayout) findViewById(R.id.base_tab_layout);
        leftLayout = (RelativeLayout) findViewById(R.id.header_left_layout);
        tabLayout = (CustomTabLayout) findViewById(R.id.base_tab_ctl);

        // These views, like the others given this as listener, are routed to onClick and
        // dispatched there by view id.
        findViewById(R.id.activity_channel_detail_publish_layout).setOnClickListener(this);
        findViewById(R.id.activity_channel_detail_publish_tv).setOnClickListener(this);

        headerTitleView = (TextView) findViewById(R.id.header_txt_title);
        shareButton = (ImageView) findViewById(R.id.header_right_share);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        headLayout = findViewById(R.id.layout_head);
        shopLayout = (LinearLayout) findViewById(R.id.activity_channel_detail_enter_shop_layout);

        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // The header's background and shadow images are handed to the list as the views it zooms,
        // before the header itself is added.
        listView.getRefreshableView().setZoomRatio(2);
        listView.getRefreshableView().setZoomViews(bgImageView, shadowView);
        listView.getRefreshableView().addHeaderView(headerView);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
    }

    /**
     * Two entry paths. A URI carries an id or key query parameter, while extras carry id, pos and
     * source, and pos and source are only set on that path. When no usable identifier is present
     * the activity finishes before the adapter is created, so nothing below runs.
     */
    private void initIntentData() {
        Uri data = getIntent().getData();
        if (data != null) {
            channelId = data.getQueryParameter("id");
            channelKey = data.getQueryParameter("key");
            // Either value is enough. loadChannel prefers the id and falls back to the key as the
            // tag name.
            if (TextUtils.isEmpty(channelId) && TextUtils.isEmpty(channelKey)) {
                finish();
                return;
            }

        } else {
            channelId = getIntent().getStringExtra("id");
            position = getIntent().getIntExtra("pos", 0);
            source = getIntent().getIntExtra("source", -1);
            if (TextUtils.isEmpty(channelId)) {
                finish();
                return;
            }
        }

        adapter = new ChannelDetailAdapter(this);
        listView.setAdapter(adapter);

        // Two tab bars show the same choice. Picking a tab in either one loads it and then mirrors
        // the selection into the other.
        tabLayout.setOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                selectTab(position);
                if (stickyTabLayout != null) {
                    stickyTabLayout.selectTab(position);
                }
            }
        });

        // On every scroll this fades the top bar in and updates the sticky tab.
        listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
                // Example: first visible position 1, first child 400 px high with top -100, and
                // 150 dp converting to 300 px: scrollHeight = 1*400+100 = 500 and alpha = 500/700
                // ≈ 0.71. While position 0 is first visible, alpha is forced to 0.
                if (talk != null && talk.isUserDefined == 0) {
                    View firstview = absListView.getChildAt(0);
                    int height = firstview.getHeight();
                    int scrollHeight = absListView.getFirstVisiblePosition() * height + Math.abs(firstview.getTop());
                    float alpha = scrollHeight / (float) (height + StringUtils.dpToPx(ChannelActivity.this, 150f));
                    leftLayout.setAlpha(alpha);
                    if (firstVisibleItem == 0) {
                        leftLayout.setAlpha(0f);
                    }
                } else {
                    ViewUtils.setGone(true, followLayout);
                }

                // Looked up again on each scroll until it exists in the window. Once found, its
                // selection is mirrored into tabLayout, the reverse of the listener above.
                if (stickyTabLayout == null) {
                    stickyTabLayout = (CustomTabLayout) findViewById(R.id.item_custom_tab1);
                    if (stickyTabLayout != null) {
                        stickyTabLayout.setOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(int position) {
                                selectTab(position);
                                tabLayout.selectTab(position);
                            }
                        });
                    }
                }
                if (stickyTabLayout != null) {
                    stickyTabLayout.getLocationOnScreen(headLocation);
                    tabLayout.getLocationOnScreen(tabLocation);
                    // Compares the vertical screen positions. Example: sticky tab at y=100 and
                    // tabLayout at y=150, so 100 < 130 and the fixed tabContainer is shown. Within
                    // 20 px, or below, it is hidden.
                    if (headLocation[1] < (tabLocation[1] - 20)) {
                        ViewUtils.setGone(false, tabContainer);
                    } else {
                        ViewUtils.setGone(true, tabContainer);
                    }
                }
            }

        });

        // currentTab is still -1 here, so this fetches the channel record first.
        loadPosts();
    }

    /**
     * Always empties the adapter first. With needReload set it resets that tab to page 1 and
     * returns, so the page-1 response clears the cache and refills the list. Otherwise the cache
     * is shown and the end flag goes back to 0, which hides the footer and lets a pull-up request
     * more again.
     */
    private void selectTab(int position) {
        adapter.clear();
        currentTab = position;
        switch (position) {
            case 0:
                StatisticsManager.getInstance().trackEventWithPosition(this, "TOPIC-switch", "最热", 1);
                if (needReload) {
                    needReload = false;
                    hotPage = 1;
                    loadPosts();
                    return;
                }
                hotEnd = 0;
                adapter.setDisplayMode(0);
                adapter.addAll(hotList);
                break;
            case 1:
                StatisticsManager.getInstance().trackEventWithPosition(this, "TOPIC-switch", "最新", 1);
                if (needReload) {
                    needReload = false;
                    newPage = 1;
                    loadPosts();
                    return;
                }
                newEnd = 0;
                adapter.setDisplayMode(1);
                adapter.addAll(newList);
                break;
        }

        updateFooter();
    }

    /**
     * 初始化频道加载文章
     */
    public void loadPosts() {
        // Passes the tab's stored page and cursor to the loader. The loader only exists after
        // bindTalk, which also runs only after currentTab has left -1.
        loading = true;
        if (currentTab == -1) {
            loadChannel();
        } else if (currentTab == 0) {
            loader.load(0, hotPage, talkPid);
        } else if (currentTab == 1) {
            loader.load(1, newPage, newPid);
        }
    }

    /**
     * Each item's untyped data is turned into a typed object in place by way of a JSON round trip.
     * shareType 1 becomes FigTxt, 2 becomes Lived, and anything else becomes Raiders. Any parse
     * failure makes the whole call return an empty list.
     */
    private List<LiveCommon> convertItems(List<LiveCommon> list) {
        // The list is changed in place, so items converted before a failure stay converted in the
        // caller's list even though an empty list is returned. A null list also ends up in the
        // catch and yields an empty list. Items whose data is null are skipped.
        try {
            for (LiveCommon liveCommon : list) {
                if (liveCommon.data != null) {
                    switch (liveCommon.shareType) {
                        case 1:
                            // Serializing the loose data and parsing it again as the class chosen
                            // by shareType gives the typed object that later code casts item.data
                            // to.
                            FigTxt fig = GsonHelper.getInstance().gson.fromJson(new Gson().toJson(liveCommon.data), FigTxt.class);
                            liveCommon.data = fig;
                            break;
                        case 2:
                            Lived lived = GsonHelper.getInstance().gson.fromJson(new Gson().toJson(liveCommon.data), Lived.class);
                            liveCommon.data = lived;
                            break;
                        default:
                            //其余类型按 Raiders 解析
                            Raiders raiders = GsonHelper.getInstance().gson.fromJson(new Gson().toJson(liveCommon.data), Raiders.class);
                            liveCommon.data = raiders;
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * Calls outside the first load (login return, status broadcast) reach here with currentTab
     * already 0 or 1, so onSuccess keeps the current tab.
     */
    private void loadChannel() {
        loadingView.showLoading();
        String url = ServerConfig.getInstance().getSnsUrl() + "share/getShareTagById";
        FormParams params = new FormParams();
        // The key is only used when no id is known. After the first bind, channelId holds the
        // server's id.
        if (StringUtils.isEmpty(channelId)) {
            params.put("tagName", channelKey);
        } else {
            params.put("id", channelId);
        }
        ApiClient.postOnMainThread(url, params, null, Talk.class, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                loadingView.showError(R.drawable.no_found404, R.string.no_found);
                showToast(msg);
            }

            @Override
            public void onSuccess(Object result) {
                // Dropped when the activity is finishing, so no views are touched on a closing
                // screen.
                if (ChannelActivity.this.isFinishing()) return;
                if (result != null) {
                    if (currentTab == -1) {
                        currentTab = 0;
                    }
                    bindTalk((Talk) result);
                } else {
                    loadingView.showError(R.drawable.no_found404, R.string.talk_empty);
                }
            }
        });
    }

    /**
     * Runs after every successful loadChannel, not just the first. Each run rebinds the header,
     * recreates the loader and requests each tab's stored page again, without resetting the page
     * numbers.
     */
    private void bindTalk(Talk talk) {
        if (talk != null) {
            this.talk = talk;
            // Replaced with the server's id, so an entry made by key sends the id in later
            // requests, such as follow.
            channelId = this.talk.id;

            headerTitleView.setText("#" + this.talk.title + "#");
            StatisticsManager.getInstance().trackEventWithValue(this, "TOPIC-detail", "" + channelId);

            // One update object is reused, and type 0 with the channel id is posted on every bind.
            if (channelUpdate == null) {
                channelUpdate = new SnsChannelUpdate();
            }
            channelUpdate.type = 0;
            channelUpdate.id = talk.id;
            EventBus.getDefault().post(channelUpdate);

            if (StringUtils.isEmpty(talk.resSchemeUrl)) {
                ViewUtils.setGone(true, shopLayout);
            } else {
                ViewUtils.setGone(false, shopLayout);
            }

            // When logged out, followState is left as it was (initially -1), and
            // refreshFollowButton then changes nothing.
            if (LoginManager.getInstance().isLoggedIn(this)) {
                followState = talk.isTagFollow;
            }

            refreshFollowButton();

            if (!StringUtils.isEmpty(talk.title)) {
                // The smaller size is set for titles over 30 characters and is never set back on a
                // later bind.
                if (talk.title.length() > 30) {
                    titleView.setTextSize(12);
                }
                String title = this.title = "#" + talk.title + "#";
                titleView.setText(title);
            }

            talkNumberView.setText(String.format(getString(R.string.talk_number), talk.contentNum));
            memberView.setText(String.format(getString(R.string.member_number), talk.followNum));
            adapter.setTalk(talk);

            if (!StringUtils.isEmpty(talk.picUrl)) {
                // Requests a bitmap as wide as the screen and twice 115 dp high, center-cropped.
                // If no bitmap arrives, it falls back to a direct load into the view.
                Glide.with(this).load(talk.picUrl).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>(StringUtils.getScreenWidth(this), StringUtils.dpToPx(this, 115f) * 2) {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            bgImageView.setImageBitmap(resource);
                        } else {
                            Glide.with(ChannelActivity.this).load(ChannelActivity.this.talk.picUrl).dontAnimate().into(bgImageView);
                        }
                    }
                });
            } else {
                bgImageView.setImageResource(R.drawable.ic_default_bg);
            }

            // Completes a follow tap made while logged out. It runs now because the reload after
            // login has refreshed talk and followState.
            if (pendingAction == 0) {
                pendingAction = -1;
                toggleFollow();
            }

            // Built after toggleFollow and given the handler, which receives its page results.
            loader = new ShareTagContentLoader(channelId, handler);
            // User-defined topics have no tabs or header. A single type-1 request goes out using
            // the hot page and cursor, the top bar is shown, and follow, tabs and share are
            // hidden.
            if (talk.isUserDefined == 1) {
                currentTab = 1;
                loader.load(1, hotPage, talkPid);

                ViewUtils.setGone(false, headLayout, leftLayout);
                listView.getRefreshableView().removeHeaderView(headerView);
                ViewUtils.setGone(true, followLayout, tabContainer, shareButton);
                headerTitleView.setText("#" + this.talk.title + "#");
            } else {
                ViewUtils.setGone(true, headLayout);
                leftLayout.setAlpha(0f);
                ViewUtils.setGone(false, followLayout);
                // Both tabs are fetched: new first, then hot 200 ms later, while the visible tab
                // stays as set in loadChannel.
                loader.load(1, newPage, newPid);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loader.load(0, hotPage, talkPid);
                    }
                }, 200);
            }
        }
    }

    /**
     * what 0 ends the refresh indicator, 2 hides loading and finishes, 3 delivers a page whose
     * arg1 names the tab (0 hot, 1 new) and whose obj is a CommonSocial.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    listView.onRefreshComplete();
                    break;
                case 2:
                    loadingView.hideLoading();
                    onLoadFinished();
                    break;
                case 3:
                    loadingView.hideLoading();
                    if (message.arg1 == 0) { // 最热
                        CommonSocial commonSocial = (CommonSocial) message.obj;
                        List<LiveCommon> doc = commonSocial.doc;
                        List<LiveCommon> datas = convertItems(doc);
                        // hotPage still holds the page that was requested, so page 1 replaces the
                        // cache while later pages append. Example: page 1 returns nextPage 2 and
                        // isEnd 0, and the next pull-up asks for page 2 with the returned pid.
                        if (hotPage == 1) {
                            hotList.clear();
                        }
                        hotList.addAll(datas);
                        // The cache is always updated, but the adapter is refilled only when this
                        // tab is showing.
                        if (currentTab == 0) {
                            adapter.clear();
                            adapter.setDisplayMode(0);
                            adapter.addAll(hotList);
                        }
                        hotEnd = commonSocial.isEnd;
                        talkPid = commonSocial.pid;
                        hotPage = commonSocial.nextPage;
                        updateFooter();
                        onLoadFinished();
                    } else if (message.arg1 == 1) {
                        CommonSocial commonSocial = (CommonSocial) message.obj;
                        List<LiveCommon> doc = commonSocial.doc;
                        List<LiveCommon> datas = convertItems(doc);
                        if (newPage == 1) {
                            newList.clear();
                        }
                        newList.addAll(datas);
                        if (currentTab == 1) {
                            adapter.clear();
                            adapter.setDisplayMode(1);
                            adapter.addAll(newList);
                        }
                        newEnd = commonSocial.isEnd;
                        newPage = commonSocial.nextPage;
                        newPid = commonSocial.pid;
                        updateFooter();
                        onLoadFinished();
                    }
                    break;
            }
        }
    };

    /**
     * Removing queued messages keeps late results from reaching views after destruction. The bus
     * and receiver registered in onCreate are released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
    }

    /**
     * Shares, back, follow or manage, shop and publish are dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.channel_detail_back:      // 返回
                finish();
                break;
            case R.id.channel_detail_share:     // 分享
            case R.id.header_right_share:       // 分享
                if (talk == null) return;
                // Both share views are disabled for 200 ms to absorb repeated taps. The re-enable
                // is posted before the storage check, so it also happens when that check returns
                // early.
                shareButton.setEnabled(false);
                shareView.setEnabled(false);
                StatisticsManager.getInstance().trackEventWithValue(this, "channel_detail_share", talk.id);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareButton.setEnabled(true);
                        shareView.setEnabled(true);
                    }
                }, 200);
                if (!CommDialogFactory.checkStoragePermission(this)) return;
                ShareParameter parameter = new ShareParameter();
                parameter.shareType = 2;
                parameter.shareTitle = talk.title;
                parameter.shareContent = talk.description;
                parameter.sharePicUrl = talk.shareImgUrl;
                parameter.shareUrl = talk.shareUrl;
                parameter.title = getString(R.string.share_join_game);
                shareDialog = ShareDialog.newInstance(parameter);
                // commitAllowingStateLoss lets the dialog be added even when the activity state
                // was already saved.
                getSupportFragmentManager().beginTransaction()
                        .add(shareDialog, "shareDialog")
                        .commitAllowingStateLoss();
                break;

            case R.id.activity_channel_detail_follow_layout: // 关注或管理
                if (LoginManager.getInstance().isLoggedIn(this)) { // 用户已登录
                    // For an admin with editing rights, the tap opens the manage screen instead of
                    // following. Admins without that right get a toast, and everyone else toggles
                    // the follow.
                    if (talk == null || talk.tagAdminPrivilege == null) return;
                    if (talk.tagAdminPrivilege.isAdmin == 1) { // 版主
                        if (talk.tagAdminPrivilege.editDiscription == 1) {
                            Intent intent = new Intent(this, ChannelManageActivity.class);
                            intent.putExtra("id", talk.id);
                            intent.putExtra("title", talk.title);
                            intent.putExtra("description", talk.description);
                            startActivity(intent);
                            StatisticsManager.getInstance().trackEvent(this, "channer_detail_moderator_manage");
                        } else {
                            showToastById(R.string.no_permission);
                        }
                    } else {
                        toggleFollow();
                    }
                } else {
                    // Request code 100 is handled in onActivityResult. pendingAction 0 makes
                    // bindTalk run toggleFollow after the reload.
                    startActivityForResult(new Intent(this, LoginActivity.class), 100);
                    pendingAction = 0; // 跳转登录
                }
                break;
            case R.id.activity_channel_detail_enter_shop_layout: // 进店
                Router.getInstance().open(this, talk.resSchemeUrl, null);
                StatisticsManager.getInstance().trackEvent(this, "sns_channel_restaurant_in");
                break;
            case R.id.activity_channel_detail_publish_layout: // 发布
            case R.id.activity_channel_detail_publish_tv:    // 立即参与
                if (talk == null) return;
                if (LoginManager.getInstance().isLoggedIn(this)) {
                    publish();
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 100);
                    pendingAction = 1; // 跳转登录
                }
                break;
        }
    }

    /**
     * A cancelled result returns early and leaves pendingAction as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case 100: // 登录返回
                // The reload is asynchronous, so publish below uses the talk from before the
                // reload. Value 1 is not reset here, unlike value 0, which bindTalk clears.
                loadChannel();

                if (pendingAction == 1) { // 跳转发布
                    publish();
                }
                break;
        }
    }

    /**
     * Builds the image selector's input from the topic. When resSchemeUrl is set, it also fills
     * the host fields from that URI.
     */
    private void publish() {
        if (talk != null) {
            if (selectComplete == null) {
                selectComplete = new ImageSelectComplete();
                selectComplete.keyWords = new String[1];
            }
            if (StringUtils.isEmpty(talk.resSchemeUrl)) {
                selectComplete.keyWords[0] = talk.title;
            } else {
                selectComplete.keyWords[0] = talk.title;
                selectComplete.hostName = talk.title;
                Uri uri = Uri.parse(talk.resSchemeUrl);
                // Example: a URI whose host is host and whose path is /123 gives hostType "0" and
                // hostId "123". Any other host gives hostType "1".
                if ("host".equals(uri.getHost())) {
                    selectComplete.hostType = "0";
                } else {
                    selectComplete.hostType = "1";
                }
                selectComplete.hostId = uri.getPath().substring(1);
            }
            selectComplete.isActive = false;
            selectComplete.hasPermissions = true;
            Intent intent = new Intent(this, ImageSelectorActivity.class);
            intent.putExtra("picPaths", selectComplete);
            startActivity(intent);
            StatisticsManager.getInstance().trackEvent(this, "channel_detail_publish");
        }
    }

    /**
     * Flips followState before the request and announces the new state on the bus with the pos and
     * source from the intent. count reaches 2 only when both the tag id and a known state were
     * added, and only then is the request sent. Example: state 0 becomes 1 and isFollow "1" is
     * sent.
     */
    private void toggleFollow() { // 关注及取消关注
        followLayout.setEnabled(false);

        String url = ServerConfig.getInstance().getSnsUrl() + "user/followTag";
        FormParams params = new FormParams();
        int count = 0;
        if (!StringUtils.isEmpty(channelId)) {
            params.put("tagId", channelId);
            count++;
        }

        if (followState != -1) {
            if (followState == 0) {
                followState = 1;
                params.put("isFollow", followState + "");
                count++;
            } else {
                followState = 0;
                params.put("isFollow", followState + "");
                count++;
            }
        }

        SnsEvent event = new SnsEvent();
        event.position = position;
        event.type = source;
        event.data = followState;
        EventBus.getDefault().post(event);

        StatisticsManager.getInstance().trackEventWithPosition(ChannelActivity.this, "channel_detail_follow", followState + "", 1);

        if (count != 2) return;

        ApiClient.postOnMainThread(url, params, null, FollowUser.class, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                if (ChannelActivity.this.isFinishing() || ChannelActivity.this.isDestroyed())
                    return;
                followLayout.setEnabled(true);
                // Undoes the optimistic flip, so followState matches the server again.
                followState = followState == 0 ? 1 : 0;
                if (!StringUtils.isEmpty(msg))
                    showToast(msg);
            }

            @Override
            public void onSuccess(Object result) {
                if (ChannelActivity.this.isFinishing() || ChannelActivity.this.isDestroyed())
                    return;
                followLayout.setEnabled(true);
                FollowUser followUser = (FollowUser) result;
                applyFollowUser(followUser);
                refreshFollowButton();
            }
        });
    }

    /**
     * Changes the button only when logged in. The channel's admin sees the manage label, and other
     * users see the label for followState 0 or 1. A state of -1 leaves the button as it is.
     */
    private void refreshFollowButton() {
        if (LoginManager.getInstance().isLoggedIn(this)) {
            if (talk.tagAdmin != null && StringUtils.isCurrentUser(talk.tagAdmin.id, this)) {
                followText.setText(R.string.manage_topic);
                followText.setTextColor(ContextCompat.getColor(this, R.color.white));
                followLayout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_white_stroke_transparent));
                followText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.topic_icon_manage), null, null, null);
            } else {
                switch (followState) {
                    case 0:
                        followText.setText(R.string.following);
                        followText.setTextColor(ContextCompat.getColor(this, R.color.white));
                        followLayout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_white_stroke_transparent));
                        followText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.status_add), null, null, null);
                        break;
                    case 1:
                        followText.setText(R.string.followed);
                        followText.setTextColor(ContextCompat.getColor(this, R.color.color_c));
                        followLayout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_stroke_c));
                        followText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.topic_icon_followed), null, null, null);
                        break;
                }
            }
        }
    }

    /**
     * The refresh indicator is ended through the handler, with the same message 0 that pull-up
     * uses at the end of the list.
     */
    protected void onLoadFinished() {
        loading = false;
        handler.sendEmptyMessage(0);
    }

    /**
     * An end flag of 0 hides the footer and 1 shows it. With currentTab at -1 nothing changes.
     */
    private void updateFooter() {
        switch (currentTab) {
            case 0:
                if (hotEnd == 0) {
                    listView.setmFooterLayoutInVisible();
                } else {
                    listView.setmFooterLayout();
                }
                break;
            case 1:
                if (newEnd == 0) {
                    listView.setmFooterLayoutInVisible();
                } else {
                    listView.setmFooterLayout();
                }
                break;
        }
    }

    /**
     * Never called, because the mode set in initViews only allows pulling from the end.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToZoomListView> refreshView) {

    }

    /**
     * At the last page it only refreshes the footer (when rows exist) and stops the indicator.
     * Otherwise the pull is ignored while a load is running, and that load's onLoadFinished ends
     * the indicator.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToZoomListView> refreshView) {
        switch (currentTab) {
            case 0:
                if (hotEnd == 1) {
                    if (adapter.getCount() > 0) {
                        updateFooter();
                    }
                    handler.sendEmptyMessage(0);
                    return;
                }
                break;
            case 1:
                if (newEnd == 1) {
                    if (adapter.getCount() > 0) {
                        updateFooter();
                    }
                    handler.sendEmptyMessage(0);
                    return;
                }
                break;
        }

        if (loading) return;
        loadPosts();
    }

    /**
     * Types 0 and 1 patch talk and push it to the adapter. Type 2 restarts the current tab at page
     * 1. Type 3 removes one row from the current cache and the adapter and marks the next tab
     * switch for reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelParam event) {
        switch (event.type) {
            case 0:
                talk.isSubmitAdmin = 1;
                break;
            case 1:
                talk.description = event.content;
                break;
            case 2:
                // Only the new tab also sets needReload, so the next tab switch after this reload
                // refetches page 1 instead of using a cache.
                switch (currentTab) {
                    case 0:
                        hotPage = 1;
                        break;
                    case 1:
                        newPage = 1;
                        needReload = true;
                        break;
                }
                loadPosts();
                return;
            case 3:
                needReload = true;
                switch (currentTab) {
                    case 0:
                        hotList.remove(event.position);
                        break;
                    case 1:
                        newList.remove(event.position);
                        break;
                }
                adapter.removeAt(event.position);
                return;
        }

        adapter.setTalk(talk);
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent within this app's process.
     */
    private void registerStatusReceiver() {
        statusReceiver = new UserStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meldadex.user.status.change");
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, intentFilter);
    }

    /**
     * The reload runs bindTalk again, which re-reads followState and refreshes the follow button.
     */
    public class UserStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.meldadex.user.status.change".equals(intent.getAction())) {
                loadChannel();
            }
        }
    }

    /**
     * A follow raises followNum and places the follower by contribution. Contribute 0 goes at the
     * end, and any other value goes before the first entry with a lower one. Example: [50, 20, 5]
     * with 10 gives [50, 20, 10, 5], while 3 matches no entry and is not added. An unfollow lowers
     * the count (not below 0) and removes the current user's first entry.
     */
    private void applyFollowUser(FollowUser followUser) {
        if (followState == 1) {
            if (followUser != null && talk != null) {
                talk.followNum += 1;

                memberView.setText(String.format(getString(R.string.member_number), talk.followNum));
                if (talk.followUserList != null) {
                    if (talk.followUserList.size() > 0) {
                        if (followUser.contribute == 0) {
                            talk.followUserList.add(followUser);
                            adapter.setTalk(talk);
                        } else {
                            for (int i = 0; i < talk.followUserList.size(); i++) {
                                if (followUser.contribute > talk.followUserList.get(i).contribute) {
                                    talk.followUserList.add(i, followUser);
                                    adapter.setTalk(talk);
                                    break;
                                }
                            }
                        }
                    } else {
                        talk.followUserList.add(followUser);
                        adapter.setTalk(talk);
                    }
                }
            }
        } else {
            // The unfollow branch does nothing at all when the follower list is null or empty, the
            // count included.
            if (talk != null && talk.followUserList != null && talk.followUserList.size() > 0) {
                if (talk.followNum > 0) {
                    talk.followNum -= 1;
                }
                memberView.setText(String.format(getString(R.string.member_number), talk.followNum));
                for (int i = 0; i < talk.followUserList.size(); i++) {
                    if (talk.followUserList.get(i).id.equals(LoginManager.getInstance().getUserId())) {
                        talk.followUserList.remove(i);
                        adapter.setTalk(talk);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reacts only to event types 6 and 106. The action picks the change: 0 likes, 1 follow state
     * by user id, 2 a new comment and count, 3 removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        if (event.type == 6 || event.type == 106) { // 类型相同才刷新
            int position = event.position;
            // For topics that are not user-defined, the event position is shifted by one before
            // the adapter item is looked up.
            if (talk != null && talk.isUserDefined == 0) {
                position = event.position + 1;
            }
            LiveCommon item = (LiveCommon) adapter.getItem(position);
            if (item != null) {
                int shareType = item.shareType;
                switch (event.action) {
                    case 0:
                        // The casts rely on convertItems having made shareType 1 a FigTxt and 2 a
                        // Lived.
                        if (shareType == 1) {
                            FigTxt data = (FigTxt) item.data;
                            data.isLike = event.data;
                            data.likeUserNum = event.num;
                        } else if (shareType == 2) {
                            Lived data = (Lived) item.data;
                            data.likeUserNum = event.num;
                            data.isLike = event.data;
                        }
                        break;
                    case 1:
                        setFollowState(event.id, event.data);
                        break;
                    case 2:
                        UserComment comment = event.comment;
                        switch (shareType) {
                            case 1:
                                FigTxt data = (FigTxt) item.data;
                                if (comment != null) {
                                    // The new comment is put first, and the count is taken from
                                    // the event rather than counted.
                                    data.commentList.add(0, comment);
                                }
                                data.commentNum = event.num;
                                break;
                            case 2:
                                Lived lived = (Lived) item.data;
                                if (comment != null) {
                                    lived.commentList.add(0, comment);
                                }
                                lived.commentNum = event.num;
                                break;
                        }
                        break;
                    case 3:
                        adapter.removeAt(event.position);
                        break;
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Walks both caches, because the same author can appear in either tab. Each item's data is
     * matched by type and userId. Null data and other types fail every instanceof check and are
     * skipped.
     */
    private void setFollowState(String userId, int state) {
        if (hotList != null && hotList.size() > 0) {
            for (int i = 0; i < hotList.size(); i++) {
                Object object = hotList.get(i).data;
                if (object instanceof FigTxt) {
                    FigTxt data = (FigTxt) object;
                    if (data.userId.equals(userId)) {
                        data.isFollow = state;
                    }
                } else if (object instanceof Lived) {
                    Lived data = (Lived) object;
                    if (data.userId.equals(userId)) {
                        data.isFollow = state;
                    }
                } else if (object instanceof Raiders) {
                    Raiders data = (Raiders) object;
                    if (data.userId.equals(userId)) {
                        data.isFollow = state;
                    }
                }
            }
        }

        if (newList != null && newList.size() > 0) {
            for (int i = 0; i < newList.size(); i++) {
                Object object = newList.get(i).data;
                if (object instanceof FigTxt) {
                    FigTxt data = (FigTxt) object;
                    if (data.userId.equals(userId)) {
                        data.isFollow = state;
                    }
                } else if (object instanceof Lived) {
                    Lived data = (Lived) object;
                    if (data.userId.equals(userId)) {
                        data.isFollow = state;
                    }
                } else if (object instanceof Raiders) {
                    Raiders data = (Raiders) object;
                    if (data.userId.equals(userId)) {
                        data.isFollow = state;
                    }
                }
            }
        }
    }
}
