/*
 * Shows one topic and its posts. The topic is loaded by id, or by name from a deep link, and fills
 * a zooming header; the post list has two tabs, "new" (0) and "hot" (1). Pages come back from a
 * ShareTagContentLoader through messageHandler, and each tab keeps its own cached list, page
 * number, page key and end flag. currentTab is -1 until the topic arrives, and loadData branches
 * on it, so the topic must load first: showTalk creates the loader that both tabs use. Follow
 * toggles are posted on EventBus before the server replies and reverted on error. EventBus events
 * and a local login-status broadcast keep the header and rows current.
 */
package com.meldadex.code.activity;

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
import com.google.gson.Gson;
import com.meldadex.code.R;
import com.meldadex.code.adapter.ChannelDetailAdapter;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.manager.StatisticsManager;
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
import com.meldadex.code.task.ShareTagContentLoader;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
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
 * Only pull-from-end refresh is used, so onPullUpToRefresh drives paging and onPullDownToRefresh
 * stays empty.
 */
public class ChannelDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<PullToZoomListView> {

    private PullToZoomRefreshListView listView;

    private View headLayout;                                          // 头部layout
    private CustomTabLayout topTabLayout;                                  // 头部tab
    private TextView headerTitleText;                                       // 头部title
    private RepeatLoadingView loadingView;
    private View headerView;                                    // 头部view
    private ImageView backButton;
    private TextView headTitleText;                                         // 话题title
    private TextView talkNumberText;                                        // 话题数
    private TextView memberCountText;                                       // 成员数
    private ChannelDetailAdapter adapter;
    private Talk talk;
    private ImageView headerShareImage;
    private LinearLayout followLayout;
    private TextView followButtonText;
    private ShareDialog shareDialog;
    private CustomTabLayout floatingTabLayout;
    private RelativeLayout tabLayoutContainer;
    private String tagId;
    private String tagKey;
    private ImageSelectComplete imageSelectData;
    private ImageView headerShareButton;
    private RelativeLayout headerLeftLayout;
    private ImageView backgroundImage;
    private ShareTagContentLoader talkRequest;
    private ArrayList<LiveCommon> hotList = new ArrayList<>();         // 最热数据集合
    private ArrayList<LiveCommon> newList = new ArrayList<>();          // 最新数据集合
    /**
     * -1 means the topic has not loaded yet, so loadData fetches the topic itself; 0 is the "new"
     * tab and 1 the "hot" tab.
     */
    private int currentTab = -1;                                        // 当前选择头部tab
    /**
     * A value of 1 means the next result is a first page, and the result handler then clears that
     * tab's cached list before adding to it.
     */
    private int hotNextPage = 1;
    private int newNextPage = 1;
    /**
     * 1 means the server reported no more pages, and pull-up then stops requesting; 0 means more
     * may exist.
     */
    private int hotIsEnd = 0;                                            // 最热是否加载完所有的数据
    private int newIsEnd = 0;                                            // 最新是否加载完所有的数据
    /**
     * The pid from the last response for each tab, passed back with the next page request for that
     * tab.
     */
    private String hotPageKey;
    private String newPageKey;
    /**
     * -1 means unknown, because the user is not logged in or no topic has loaded; 0 means not
     * following and 1 means following.
     */
    private int followState = -1;
    private RelativeLayout headerLayout;
    private LinearLayout enterShopLayout;
    private SnsChannelUpdate channelUpdate;
    /**
     * The action to resume after the login screen returns: 0 follows the topic (run from
     * showTalk), 1 opens the publisher (run from onActivityResult), and -1 means none.
     */
    private int pendingAction = -1;
    /**
     * These screen-coordinate buffers are reused on every scroll callback to compare the two tab
     * bars' y positions.
     */
    private int[] floatingTabLocation = new int[2];
    private int[] topTabLocation = new int[2];
    /**
     * Read only from a plain intent and sent back in SnsEvent, so the list that opened this screen
     * can update its own row.
     */
    private int listPosition;
    private int sourceType;
    /**
     * Set by loadData and cleared by onDataLoaded, so a second pull-up is ignored while a request
     * is in flight.
     */
    private boolean isLoading = false;
    /**
     * When set, the next selectTab reloads the chosen tab from page 1 instead of showing the
     * cached list, and it is cleared at that point.
     */
    private boolean needReload = false;


    /**
     * what 0 ends the pull-to-refresh spinner, 2 hides the loading view, and 3 carries a page
     * result with arg1 as the tab (1 hot, 0 new) and obj as a CommonSocial.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    listView.onRefreshComplete();
                    break;
                case 2:
                    loadingView.hideLoading();
                    onDataLoaded();
                    break;
                case 3:
                    loadingView.hideLoading();
                    if (msg.arg1 == 1) {
                        CommonSocial commonSocial = (CommonSocial) msg.obj;
                        List<LiveCommon> dataList = commonSocial.doc;
                        List<LiveCommon> convertedList = convertItems(dataList);
                        // A page-1 result replaces the cache, and later pages are appended. For
                        // example, a reload that resets hotNextPage to 1 discards the old hot
                        // items.
                        if (hotNextPage == 1) {
                            hotList.clear();
                        }
                        hotList.addAll(convertedList);
                        // The adapter is redrawn only when this tab is on screen. A hot result
                        // that arrives while "new" is shown only fills hotList, and selectTab
                        // shows it later.
                        if (currentTab == 1) {
                            adapter.clear();
                            adapter.setDisplayMode(1);
                            adapter.addAll(hotList);
                        }
                        hotIsEnd = commonSocial.isEnd;
                        hotPageKey = commonSocial.pid;
                        // The server's nextPage becomes the page to request next, so pages advance
                        // only as far as responses say.
                        hotNextPage = commonSocial.nextPage;
                        updateFooterState();
                        // onDataLoaded clears isLoading and sends what 0 back to this handler,
                        // which ends the refresh spinner.
                        onDataLoaded();
                    } else if (msg.arg1 == 0) {
                        CommonSocial commonSocial = (CommonSocial) msg.obj;
                        List<LiveCommon> dataList = commonSocial.doc;
                        List<LiveCommon> convertedList = convertItems(dataList);
                        if (newNextPage == 1) {
                            newList.clear();
                        }
                        newList.addAll(convertedList);
                        if (currentTab == 0) {
                            adapter.clear();
                            adapter.setDisplayMode(0);
                            adapter.addAll(newList);
                        }
                        newIsEnd = commonSocial.isEnd;
                        newNextPage = commonSocial.nextPage;
                        newPageKey = commonSocial.pid;
                        updateFooterState();
                        onDataLoaded();
                    }
                    break;
            }
        }
    };



    /**
     * Order matters here. initData needs the views found in initViews, and loadData in initData
     * then needs the adapter and the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);
        // Both registrations are undone in onDestroy; the receiver reloads the topic when login
        // status changes.
        EventBus.getDefault().register(this);
        registerUserStatusReceiver();
        initViews();
        initData();
    }

    private void initViews() {
        // Views come from two places: the header layout inflated below becomes the list's first
        // row, while the fixed title bar, tab bar and loading view belong to the activity layout.
        listView = (PullToZoomRefreshListView) findViewById(R.id.activity_channel_detail_lv);

        /** 获取头部view中的控件 */
        headerView = LayoutInflater.from(this).inflate(R.layout.item_channel_detail_head, null);
        backgroundImage = (ImageView) headerView.findViewById(R.id.channel_detail_bg_iv);
        ImageView shadowImage = (ImageView) headerView.findViewById(R.id.channel_detail_shadow_iv);
        backButton = (ImageView) headerView.findViewById(R.id.channel_detail_back);
        headerShareImage = (ImageView) headerView.findViewById(R.id.channel_detail_share);
        headTitleText = (TextView) headerView.findViewById(R.id.channel_detail_title);
        talkNumberText = (TextView) headerView.findViewById(R.id.channel_detail_talk_number_tv);
        memberCountText = (TextView) headerView.findViewById(R.id.channel_detail_member_tv);
        followLayout = (LinearLayout) headerView.findViewById(R.id.activity_channel_detail_follow_layout);
        followButtonText = (TextView) headerView.findViewById(R.id.activity_channel_detail_follow_tv);

        loadingView = (RepeatLoadingView) findViewById(R.id.common_loadingView);
        tabLayoutContainer = (RelativeLayout) findViewById(R.id.base_tab_layout);
        headerLeftLayout = (RelativeLayout) findViewById(R.id.header_left_layout);
        topTabLayout = (CustomTabLayout) findViewById(R.id.base_tab_ctl);     // TAB
        // Both publish views share one case in onClick, so either starts the same login-or-publish
        // flow.
        findViewById(R.id.activity_channel_detail_publish_layout).setOnClickListener(this); // 发动态
        findViewById(R.id.activity_channel_detail_publish_tv).setOnClickListener(this); // 发动态

        headerTitleText = (TextView) findViewById(R.id.header_txt_title);
        headerShareButton = (ImageView) findViewById(R.id.header_right_share);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        headLayout = findViewById(R.id.layout_head);
        enterShopLayout = (LinearLayout) findViewById(R.id.activity_channel_detail_enter_shop_layout);

        listView.setOnRefreshListener(this);
        // Only pulling from the end triggers a refresh, which loads the next page of the current
        // tab.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The background and shadow images in the header scale up, at the given ratio, when the
        // list is pulled past its top.
        listView.getRefreshableView().setZoomRatio(2);
        listView.getRefreshableView().setZoomViews(backgroundImage, shadowImage);
        // While this header row is present, adapter positions are one greater than the positions
        // other screens report, which the SnsEvent handler allows for.
        listView.getRefreshableView().addHeaderView(headerView);
        backButton.setOnClickListener(this);
        headerShareImage.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        headerShareButton.setOnClickListener(this);
        headerLeftLayout.setOnClickListener(this);
        enterShopLayout.setOnClickListener(this);
    }

    /**
     * 初始化话题数据
     */
    private void initData() {
        // A deep link may give an id, a key or both; one is enough. A link with only key=abc loads
        // the topic by tag name, and the screen closes when both are empty.
        Uri uri = getIntent().getData();
        if(uri != null){
            tagId = uri.getQueryParameter("id");
            tagKey = uri.getQueryParameter("key");
            if (TextUtils.isEmpty(tagId) && TextUtils.isEmpty(tagKey)) {
                finish();
                return;
            }
        }else{
            // A plain intent must carry an id; pos and source are read only on this path and
            // default to 0 and -1.
            tagId = getIntent().getStringExtra("id");
            listPosition = getIntent().getIntExtra("pos", 0);
            sourceType = getIntent().getIntExtra("source", -1);
            if (TextUtils.isEmpty(tagId)) {
                finish();
                return;
            }
        }
        // The adapter is created only after the id checks pass, so a finished screen never sets
        // one up.
        adapter = new ChannelDetailAdapter(this);

        // 列表
        listView.setAdapter(adapter);
        // 头部点击事件
        topTabLayout.setOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Selecting on the fixed tab bar also moves the tab bar inside the list, so the
                // two always show the same tab.
                selectTab(position);
                if (floatingTabLayout != null) {
                    floatingTabLayout.selectTab(position);
                }
            }
        });
        listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //渐变
                if (talk != null && talk.isUserDefined == 0) {
                    // The fade needs the topic to be loaded and not user-defined, since a
                    // user-defined topic has no zoom header to scroll past.
                    View firstVisibleItemView = view.getChildAt(0);
                    int itemHeight = firstVisibleItemView.getHeight();
                    // The alpha is the distance scrolled past the first visible row over 150dp
                    // plus that row's height. For example, with 150dp at 450px, position 1, top
                    // -50 and height 200, it gives (50+200)/(450+200), about 0.38.
                    float alpha = (float) (Math.abs(firstVisibleItemView.getTop())+view.getFirstVisiblePosition()*itemHeight) /
                            (StringUtils.dpToPx(ChannelDetailActivity.this,150)+itemHeight);

                    headerLeftLayout.setAlpha(alpha);
                    // Forces full transparency while the header row is still the first visible
                    // row, so the title bar shows only after the header scrolls away.
                    if (firstVisibleItem == 0) {
                        headerLeftLayout.setAlpha(0);
                    }
                } else {
                    // With no topic loaded, or a user-defined one, the follow button is hidden
                    // again on every scroll.
                    ViewUtils.setGone(true, followLayout);
                }
                if (floatingTabLayout == null) {
                    // The tab bar inside the list is looked up on each scroll until findViewById
                    // returns it, and its listener is attached once, when it is first found.
                    floatingTabLayout = (CustomTabLayout) findViewById(R.id.item_custom_tab1);
                    if (floatingTabLayout != null) {

                        floatingTabLayout.setOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(int position) {
                                selectTab(position);
                                topTabLayout.selectTab(position);
                            }
                        });
                    }
                }
                if (floatingTabLayout != null) {
                    floatingTabLayout.getLocationOnScreen(floatingTabLocation);
                    topTabLayout.getLocationOnScreen(topTabLocation);
                    // The fixed tab container shows once the in-list tab bar is more than 20 px
                    // above it. For example, an in-list y of 80 against a fixed y of 120 gives 80
                    // < 100, so the container is shown.
                    if (floatingTabLocation[1] < topTabLocation[1] - 20) {
                        ViewUtils.setGone(false, tabLayoutContainer);
                    } else {
                        ViewUtils.setGone(true, tabLayoutContainer);
                    }
                }
            }
        });
        // currentTab is still -1 here, so this fetches the topic detail rather than a page.
        loadData();
    }

    private void selectTab(int tabIndex) {
        // The adapter is emptied first, so the chosen tab's rows either come from its cache or
        // wait for the reload result.
        adapter.clear();
        currentTab = tabIndex;
        switch (tabIndex) {
            case 0:
                StatisticsManager.getInstance().trackEventWithPosition(ChannelDetailActivity.this, "TOPIC-switch", "最新", 1);
                // needReload is consumed here: the page is reset to 1 and fetched, and the method
                // returns before updateFooterState because the result handler updates the footer
                // itself.
                if (needReload) {
                    needReload = false;
                    newNextPage = 1;
                    loadData();
                    return;
                } else {
                    // Resetting the end flag hides the footer and lets pull-up try this tab again,
                    // even if an earlier response said the end was reached.
                    newIsEnd = 0;
                    adapter.setDisplayMode(0);
                    adapter.addAll(newList);
                }

                break;
            case 1:
                StatisticsManager.getInstance().trackEventWithPosition(ChannelDetailActivity.this, "TOPIC-switch", "最热", 1);
                if (needReload) {
                    needReload = false;
                    hotNextPage = 1;
                    loadData();
                    return;
                } else {
                    hotIsEnd = 0;
                    adapter.setDisplayMode(1);
                    adapter.addAll(hotList);
                }
                break;
            default:
                break;
        }
        updateFooterState();
    }




    /**
     * 开始加载
     */
    public void loadData() {
        // The tab branches call talkRequest, which exists only after showTalk has run, so
        // currentTab must leave -1 only through the topic load.
        isLoading = true;
        if (currentTab == -1) {
            loadTalkDetail();
        } else if (currentTab == 1) {
            talkRequest.load(1, hotNextPage, hotPageKey);
        } else if (currentTab == 0) {
            talkRequest.load(0, newNextPage, newPageKey);
        }
    }


    private List<LiveCommon> convertItems(List<LiveCommon> dataList) {
        // Items are converted in place and the same list is returned. Any exception makes the
        // whole method return an empty list.
        try {
            for (LiveCommon liveCommon : dataList) {
                if (liveCommon.data == null) {
                    continue;
                }
                // shareType picks the class: 1 is FigTxt, 2 is Lived, and anything else is
                // Raiders. Items with null data are kept unchanged.
                switch (liveCommon.shareType) {
                    case 1:
                        // The data is written out with Gson and read back as the concrete class,
                        // so the object the first parse left in data becomes a typed one the
                        // adapter can cast.
                        String raiderJson = new Gson().toJson(liveCommon.data);
                        liveCommon.data = GsonHelper.getInstance().gson.fromJson(raiderJson, FigTxt.class);
                        break;
                    case 2:
                        raiderJson = new Gson().toJson(liveCommon.data);
                        liveCommon.data = GsonHelper.getInstance().gson.fromJson(raiderJson, Lived.class);
                        break;
                    default:
                        raiderJson = new Gson().toJson(liveCommon.data);
                        liveCommon.data = GsonHelper.getInstance().gson.fromJson(raiderJson, Raiders.class);
                        break;
                }
            }
            return dataList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 获取话题数据
     */
    private void loadTalkDetail() {
        // Sends the id when present and uses tagKey as tagName only when the id is empty; the
        // callback runs on the main thread.
        loadingView.startLoading();
        FormParams formParams = new FormParams();
        if (StringUtils.isEmpty(tagId)) {
            formParams.put("tagName", tagKey);
        } else {
            formParams.put("id", tagId);
        }
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() + "share/getShareTagById", formParams, null, Talk.class, new ApiClient.ResultCallback() {
            @Override
            public void onError(int errorCode, String errMsg) {
                // Any error replaces the content with a not-found state, and the server's message
                // is shown as a toast.
                loadingView.showEmptyState(R.drawable.no_found404, R.string.no_found);
                showToast(errMsg);
            }

            @Override
            public void onSuccess(Object response) {
                // A response for a closing screen is dropped, so no views are touched after
                // finish.
                if (isFinishing()) {
                    return;
                }
                if (response != null) {
                    // The "new" tab becomes current before showTalk on the first load, so the first
                    // page result is displayed there; a reload keeps the tab on screen.
                    if (currentTab == -1) {
                        currentTab = 0;
                    }
                    showTalk((Talk) response);
                } else {
                    loadingView.showEmptyState(R.drawable.no_found404, R.string.talk_empty);
                }
            }
        });
    }

    /**
     * 显示话题
     *
     * @param newTalk 话题数据
     */
    private void showTalk(Talk newTalk) {
        if (newTalk == null)
            return;
        talk = newTalk;
        // tagId takes the server's id, so a screen opened by key makes later follow and page
        // requests by id.
        tagId = talk.id;
        headerTitleText.setText("#" + talk.title + "#");
        StatisticsManager.getInstance().trackEventWithValue(this, "TOPIC-detail", tagId + "");

        //通知Fragment更新UI
        if (channelUpdate == null) {
            // A single SnsChannelUpdate is created once and reposted with type 0 and the topic id
            // on every load.
            channelUpdate = new SnsChannelUpdate();
        }
        channelUpdate.type = 0;
        channelUpdate.id = newTalk.id;
        EventBus.getDefault().post(channelUpdate);

        // The shop entry is shown only when the topic has a resSchemeUrl, which onClick opens
        // through the Router.
        if (StringUtils.isEmpty(newTalk.resSchemeUrl)) {
            ViewUtils.setGone(true, enterShopLayout);
        } else {
            ViewUtils.setGone(false, enterShopLayout);
        }
        // followState is set only for a logged-in user, so it stays -1 otherwise and toggleFollow
        // sends no request.
        if (LoginManager.getInstance().isLoggedIn(this)) {
            followState = newTalk.isTagFollow;
        }
        refreshFollowButton();
        if (!StringUtils.isEmpty(newTalk.title)) {
            // Titles longer than 30 characters are drawn at text size 12 to fit the header.
            if (newTalk.title.length() > 30) {
                headTitleText.setTextSize(12);
            }

            title = "#" + newTalk.title + "#";
            headTitleText.setText(title);
        }
        talkNumberText.setText(String.format(getString(R.string.talk_number), newTalk.contentNum));
        memberCountText.setText(String.format(getString(R.string.member_number), newTalk.followNum));

        adapter.setTalk(newTalk);

        if (!StringUtils.isEmpty(newTalk.picUrl)) {
            // The image is decoded at screen width by twice 115dp, centre-cropped, and set
            // directly on the zoom background.
            com.bumptech.glide.Glide.with(this).load(newTalk.picUrl).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>(StringUtils.getScreenWidth(this), StringUtils.dpToPx(this, 115) * 2) {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    if (bitmap != null) {
                        backgroundImage.setImageBitmap(bitmap);
                    } else {
                        // When no bitmap is delivered, the same URL is loaded again straight into
                        // the view without animation.
                        com.bumptech.glide.Glide.with(ChannelDetailActivity.this).load(talk.picUrl).dontAnimate().into(backgroundImage);
                    }
                }
            });
        } else {
            backgroundImage.setImageResource(R.drawable.ic_default_bg);
        }
        // Follows the topic for a user who tapped follow before logging in. onActivityResult
        // reloads the topic, and that reload ends here.
        if (pendingAction == 0) {
            pendingAction = -1;
            toggleFollow();
        }
        // A new loader is built on each load with the server id, and it reports to messageHandler
        // as what 3.
        talkRequest = new ShareTagContentLoader(tagId, messageHandler);

        // A user-defined topic uses only the "new" tab: the zoom header row is removed, the fixed
        // title bar is shown, and the follow button, tab bar and share button are hidden.
        if (this.talk.isUserDefined == 1) {
            currentTab = 0;
            newNextPage = 1;
            talkRequest.load(0, hotNextPage, hotPageKey);
            ViewUtils.setGone(false, headLayout, headerLeftLayout);
            listView.getRefreshableView().removeHeaderView(headerView);
            ViewUtils.setGone(true, followLayout, tabLayoutContainer,headerShareButton);
            headerTitleText.setText("#"+talk.title+"#");
        } else {
            // A normal topic keeps the zoom header, hides the fixed title bar until scrolling
            // fades it in, and loads "new" at once and "hot" 200 ms later.
            ViewUtils.setGone(true, headLayout);
            headerLeftLayout.setAlpha(0f);
            ViewUtils.setGone(false, followLayout);
            talkRequest.load(0, newNextPage, newPageKey);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    talkRequest.load(1, hotNextPage, hotPageKey);
                }
            }, 200);
        }
    }

    /**
     * Reloads the topic when the login-status action arrives, which updates followState and the
     * follow button.
     */
    public class UserStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.meldadex.user.status.change".equals(intent.getAction())) {
                loadTalkDetail();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            // Drops pending refresh and result messages, so none touch views after destroy.
            messageHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        // Pairs with registerUserStatusReceiver in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userStatusReceiver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.channel_detail_back:
                finish();
                break;
            case R.id.activity_channel_detail_publish_layout:
            case R.id.activity_channel_detail_publish_tv:
                // Publishing needs a loaded topic; a logged-out user goes to login with request
                // 100, and pendingAction 1 makes onActivityResult open the publisher.
                if (talk == null) {
                    return;
                }
                if (LoginManager.getInstance().isLoggedIn(this)) {
                    openPublish();
                } else {
                    Intent loginIntent = new Intent(ChannelDetailActivity.this, LoginActivity.class);
                    startActivityForResult(loginIntent, 100);
                    pendingAction = 1;
                }
                break;
            case R.id.activity_channel_detail_enter_shop_layout://进店
                // The shop layout is visible only when resSchemeUrl is set, as showTalk arranges.
                Router.getInstance().open(this, talk.resSchemeUrl,null);
                StatisticsManager.getInstance().trackEvent(this,"sns_channel_restaurant_in");
                break;
            case R.id.activity_channel_detail_follow_layout:
            if (LoginManager.getInstance().isLoggedIn(this)) {
                // Needs a loaded topic with privilege data. An admin with edit rights opens topic
                // management; an admin without them gets a toast.
                if (talk == null || talk.tagAdminPrivilege == null)
                    return;

                //群管理员
                if (talk.tagAdminPrivilege.isAdmin == 1) {
                    //编辑权限
                    if (talk.tagAdminPrivilege.editDiscription == 1) {
                        Intent intent = new Intent(this, ChannelManageActivity.class);
                        intent.putExtra("id", talk.id);
                        intent.putExtra("title", talk.title);
                        intent.putExtra("description", talk.description);
                        startActivity(intent);
                        StatisticsManager.getInstance().trackEvent(this,"channer_detail_moderator_manage");
                    } else {
                        showToastById(R.string.no_permission);
                    }
                } else {
                    // For a non-admin, the button flips the follow state.
                    toggleFollow();
                }
            } else {
                // A logged-out user is sent to login, and pendingAction 0 makes the reloaded topic
                // trigger toggleFollow.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 100);
                pendingAction = 0;
            }
            break;
            case R.id.channel_detail_share:
            case R.id.header_right_share:
                if (talk == null)
                    return;

                // 防止多次点击弹出多个
                headerShareButton.setEnabled(false);
                // Both share buttons are disabled and re-enabled 200 ms later, so a quick second
                // tap does not add a second dialog.
                headerShareImage.setEnabled(false);
                StatisticsManager.getInstance().trackEventWithValue(this, "channel_detail_share", talk.id);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headerShareButton.setEnabled(true);
                        headerShareImage.setEnabled(true);

                    }
                }, 200);
                //检查权限
                if (!CommDialogFactory.checkStoragePermission(this)) {
                    // Without storage permission no dialog opens, but the delayed runnable still
                    // re-enables the buttons.
                    return;
                }
                ShareParameter shareParameter = new ShareParameter();
                shareParameter.shareType = 2;
                shareParameter.shareTitle = talk.title;
                shareParameter.shareContent = talk.description;
                shareParameter.sharePicUrl = talk.shareImgUrl;
                shareParameter.shareUrl = talk.shareUrl;
                shareParameter.title = getString(R.string.share_join_game);


                shareDialog = ShareDialog.newInstance(shareParameter);
                // Committed allowing state loss, so the dialog is added even if the activity state
                // has already been saved.
                getSupportFragmentManager().beginTransaction().add(shareDialog, "shareDialog").commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login leaves pendingAction as it was, and nothing is reloaded.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == 100) {
            // The topic reloads for the new user; pendingAction 0 is resumed inside showTalk,
            // while 1 opens the publisher here with the talk already held.
            loadTalkDetail();
            if (pendingAction == 1) {
                openPublish();
            }
        }
    }

    private void openPublish() {
        if (talk == null) {
            return;
        }
        // The selection data is created once and reused, with a single keyword slot that always
        // holds the topic title.
        if (imageSelectData == null) {
            imageSelectData = new ImageSelectComplete();
            imageSelectData.keyWords = new String[1];
        }
        if (StringUtils.isEmpty(talk.resSchemeUrl)) {
            imageSelectData.keyWords[0] = talk.title;
        } else {
            imageSelectData.keyWords[0] = talk.title;
            imageSelectData.hostName = talk.title;
            // The host type is "0" when the scheme URL's host is exactly "host", and "1"
            // otherwise.
            Uri uri = Uri.parse(talk.resSchemeUrl);
            if ("host".equals(uri.getHost())) {
                imageSelectData.hostType = "0";
            } else {
                imageSelectData.hostType = "1";
            }
            // The id is the URI path without its leading slash, so a path of "/123" gives "123".
            // An empty or missing path leaves it null.
            String path = uri.getPath();
            imageSelectData.hostId = TextUtils.isEmpty(path) ? null : path.substring(1);
        }
        // The same fields are set on every call, so values carried over from an earlier publish
        // are overwritten.
        imageSelectData.isActive = false;
        imageSelectData.hasPermissions = true;
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("picPaths", imageSelectData);
        startActivity(intent);
        StatisticsManager.getInstance().trackEvent(this,"channel_detail_publish");
    }

    UserStatusReceiver userStatusReceiver;


    private void toggleFollow() {
        // The button stays disabled until a server callback re-enables it.
        followLayout.setEnabled(false);
        String url = ServerConfig.getInstance().getSnsUrl() + "user/followTag"; // 关注话题
        FormParams formParams = new FormParams();

        // flag counts the two required parameters, and the request is sent only when both are
        // present. With followState -1 the count stays at 1 and the method returns after posting
        // the event.
        int flag = 0;
        if (!StringUtils.isEmpty(tagId)) {
            formParams.put("tagId", tagId);
            flag++;
        }
        if (followState != -1) {
            // The state is flipped before the request, so the new value is what the event, the
            // statistics and updateFollowers see.
            if (followState == 0) {
                followState = 1;
                flag++;
                formParams.put("isFollow", followState+"");
            } else {
                followState = 0;
                flag++;
                formParams.put("isFollow", followState+"");
            }
        }

        // The event carries the source list position and type, so that list updates at once,
        // whether or not a request follows.
        SnsEvent event = new SnsEvent();
        event.position = listPosition;
        event.type = sourceType;
        event.data = followState;
        EventBus.getDefault().post(event);
        StatisticsManager.getInstance().trackEventWithPosition(this, "channel_detail_follow", followState+"", 1);

        if (flag != 2) {
            return;
        }
        ApiClient.postOnMainThread(url, formParams, null, FollowUser.class, new ApiClient.ResultCallback() {
            @Override
            public void onError(int errorCode, String errMsg) {
                // The local state and the reported value go back to what they were before the
                // request.
                followState = followState == 0 ? 1 : 0;
                SnsEvent revertEvent = new SnsEvent();
                revertEvent.position = listPosition;
                revertEvent.type = sourceType;
                revertEvent.data = followState;
                EventBus.getDefault().post(revertEvent);
                // The reverting event is posted even when the screen is closing, so the source
                // list still gets the restored state.
                if (isFinishing() || isDestroyed())
                    return;

                followLayout.setEnabled(true);
                if (!StringUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                }
            }

            @Override
            public void onSuccess(Object response) {
                if (isFinishing() || isDestroyed())
                    return;

                followLayout.setEnabled(true);
                FollowUser followUser = (FollowUser) response;
                // followState has already been flipped, so updateFollowers adjusts the member
                // count and list in that direction before the button is redrawn.
                updateFollowers(followUser);
                refreshFollowButton();
            }


        });
    }

    private void refreshFollowButton() {
        // Does nothing when logged out and expects talk to be loaded. The topic admin, when that
        // is the current user, always sees the manage label whatever followState is.
        if (LoginManager.getInstance().isLoggedIn(this)) {
            if (talk.tagAdmin != null && StringUtils.isCurrentUser(talk.tagAdmin.id, this)) {
                followButtonText.setText(R.string.manage_topic);
                followButtonText.setTextColor(ContextCompat.getColor(this, R.color.white));
                followLayout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_white_stroke_transparent));
                followButtonText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.topic_icon_manage), null, null, null);
                return;
            }
            // followState -1 matches neither case, so the button keeps its previous look.
            switch (followState) {
                case 0:
                    followButtonText.setText(R.string.following);
                    followButtonText.setTextColor(ContextCompat.getColor(this, R.color.white));
                    followLayout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_white_stroke_transparent));
                    followButtonText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.status_add), null, null, null);
                    break;
                case 1:
                    followButtonText.setText(R.string.followed);
                    followButtonText.setTextColor(ContextCompat.getColor(this, R.color.color_c));
                    followLayout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_stroke_c));
                    followButtonText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.topic_icon_followed), null, null, null);
                    break;
            }
        }
    }


    /**
     * Sending what 0 ends the pull-to-refresh spinner, whichever path finished loading.
     */
    protected void onDataLoaded() {
        isLoading = false;
        messageHandler.sendEmptyMessage(0);
    }

	/*
     * 更换头部不同tab，刷新listview脚部内容
	 */

    private void updateFooterState() {
        // Reads the current tab's end flag: 0 hides the footer and 1 shows the end-of-list footer.
        // currentTab -1 changes nothing.
        switch (currentTab) {
            case 0:
                if (newIsEnd == 0) {
                    listView.setmFooterLayoutInVisible();
                } else {
                    listView.setmFooterLayout();
                }
                break;
            case 1:
                if (hotIsEnd == 0) {
                    listView.setmFooterLayoutInVisible();
                } else {
                    listView.setmFooterLayout();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelParam event) {
        // type 0 marks an admin request as submitted, 1 replaces the description, 2 reloads the
        // current tab from page 1, and 3 removes the item at the given position.
        switch (event.type) {
            case 0:
                talk.isSubmitAdmin = 1;
                break;
            case 1:
                talk.description = event.content;
                break;
            case 2:
                switch (currentTab) {
                    case 0:
                        // On "new" the reload also sets needReload, so switching back to "new"
                        // later fetches page 1 again.
                        newNextPage = 1;
                        needReload = true;
                        break;
                    case 1:
                        hotNextPage = 1;
                        break;
                }
                // The reload result comes back through messageHandler and redraws the tab that is
                // on screen.
                loadData();
                return;
            case 3:
                // The removal is applied to the current tab's cache and to the adapter with the
                // same position, and needReload makes the next tab switch fetch fresh data.
                needReload = true;
                switch (currentTab) {
                    case 0:
                        newList.remove(event.position);
                        break;
                    case 1:
                        hotList.remove(event.position);
                        break;
                }
                adapter.removeAt(event.position);
                return;
        }
        // Only types 0 and 1 reach here, and both redraw the topic parts of the adapter.
        adapter.setTalk(talk);
    }

    private void registerUserStatusReceiver() {
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it.
        userStatusReceiver = new UserStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meldadex.user.status.change");
        LocalBroadcastManager.getInstance(this).registerReceiver(userStatusReceiver, intentFilter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToZoomListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToZoomListView> refreshView) {
        // When the current tab has reached its end, the footer is refreshed and the spinner
        // stopped without a request.
        switch (currentTab) {
            case 0:
                if (newIsEnd == 1) {
                    if (adapter.getCount() > 0) {
                        updateFooterState();
                    }
                    messageHandler.sendEmptyMessage(0);
                    return;
                }
                break;
            case 1:
                if (hotIsEnd == 1) {
                    if (adapter.getCount() > 0) {
                        updateFooterState();
                    }
                    messageHandler.sendEmptyMessage(0);
                    return;
                }
                break;
        }
        // A request already in flight makes this pull a no-op, and the spinner then ends with that
        // request's result.
        if (isLoading) {
            return;
        }
        loadData();
    }

    private void updateFollowers(FollowUser followUser) {
        // followState was flipped before the request, so 1 here means the user just followed and
        // anything else means they just unfollowed.
        int state = followState;
        if (state == 1) {
            if (followUser == null || this.talk == null)
                return;
            // The member count rises by one before the follower list is touched, so it updates
            // even when the list is absent.
            this.talk.followNum = this.talk.followNum + 1;
            memberCountText.setText(String.format(getString(R.string.member_number), this.talk.followNum));
            if (this.talk.followUserList != null) {
                if (this.talk.followUserList != null && this.talk.followUserList.size() > 0) {
                    // A new follower with contribute 0 is appended at the end. Otherwise it is
                    // inserted before the first entry with a lower contribute, so with contributes
                    // [9, 5, 0] a new 7 lands at index 1.
                    if (followUser.contribute == 0) {
                        this.talk.followUserList.add(followUser);
                        adapter.setTalk(this.talk);
                    } else {
                        for (int i = 0; i < this.talk.followUserList.size(); i++) {
                            FollowUser item = this.talk.followUserList.get(i);
                            if (followUser.contribute > item.contribute) {
                                this.talk.followUserList.add(i, followUser);
                                adapter.setTalk(this.talk);
                                return;
                            }
                        }
                    }
                } else if (this.talk.followUserList == null || this.talk.followUserList.size() == 0) {
                    this.talk.followUserList.add(followUser);
                    adapter.setTalk(this.talk);
                }
            }
        } else {
            // An unfollow changes nothing when the follower list is missing or empty. Otherwise
            // the count drops, but not below 0, and the first entry with the current user's id is
            // removed.
            if (this.talk == null || this.talk.followUserList == null || this.talk.followUserList.size() <= 0)
                return;
            if (this.talk.followNum > 0)
                this.talk.followNum--;
            memberCountText.setText(String.format(getString(R.string.member_number), this.talk.followNum));

            for (int i = 0; i < this.talk.followUserList.size(); i++) {
                if (this.talk.followUserList.get(i).id.equals(LoginManager.getInstance().getUserId())) {
                    this.talk.followUserList.remove(i);
                    adapter.setTalk(this.talk);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        // Only event types 6 and 106 concern this list; all others are ignored.
        if (event.type == 6 || event.type == 106) {
            int position;
            // With the zoom header present, adapter position 0 is the header row, so the reported
            // position is shifted by one.
            if(talk != null && talk.isUserDefined == 0){
                position = event.position + 1;
            }else{
                position = event.position;
            }
            // A user-defined topic has no header row, so the event's position is used as is.
            LiveCommon item = (LiveCommon) adapter.getItem(position);
            if (item != null) {
                int shareType = item.shareType;
                // action 0 updates like state and count, 1 updates the author's follow flag across
                // both tabs, 2 prepends a comment and sets the count, and 3 removes the row.
                switch (event.action) {
                    case 0:
                        if (shareType == 1) {
                            FigTxt txt = (FigTxt) item.data;
                            txt.isLike = event.data;
                            txt.likeUserNum = event.num;
                        } else if (shareType == 2) {
                            Lived lived = (Lived) item.data;
                            lived.likeUserNum = event.num;
                            lived.isLike = event.data;
                        }
                        break;
                    case 1:
                        updateUserFollow(event.id, event.data);
                        break;
                    case 2:
                        UserComment userComment = event.comment;
                        switch (shareType) {
                            case 1:
                                FigTxt txt = (FigTxt) item.data;
                                if (userComment != null) {
                                    txt.commentList.add(0, userComment);
                                }
                                txt.commentNum = event.num;
                                break;
                            case 2:
                                Lived lived = (Lived) item.data;
                                if (userComment != null) {
                                    lived.commentList.add(0, userComment);
                                }
                                lived.commentNum = event.num;
                                break;
                        }
                        break;
                    case 3:
                        adapter.removeAt(event.position);
                        break;
                }
                // Runs after every action, so the edits made in place to item data appear on
                // screen.
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void updateUserFollow(String userId, int state) {
        // Both caches are scanned, since one author can appear in both tabs; matching is by userId
        // in each of the three data types.
        if (hotList != null && hotList.size() > 0) {
            for (int i = 0; i < hotList.size(); i++) {
                Object data = hotList.get(i).data;
                if (data instanceof FigTxt) {
                    FigTxt txt = (FigTxt) data;
                    if (txt.userId.equals(userId)) {
                        txt.isFollow = state;
                    }
                } else if (data instanceof Lived) {
                    Lived lived = (Lived) data;
                    if (lived.userId.equals(userId)) {
                        lived.isFollow = state;
                    }
                } else if (data instanceof Raiders) {
                    Raiders raiders = (Raiders) data;
                    if (raiders.userId.equals(userId)) {
                        raiders.isFollow = state;
                    }
                }
            }
        }
        if (newList != null && newList.size() > 0) {
            for (int i = 0; i < newList.size(); i++) {
                Object data = newList.get(i).data;
                if (data instanceof FigTxt) {
                    FigTxt txt = (FigTxt) data;
                    if (txt.userId.equals(userId)) {
                        txt.isFollow = state;
                    }
                } else if (data instanceof Lived) {
                    Lived lived = (Lived) data;
                    if (lived.userId.equals(userId)) {
                        lived.isFollow = state;
                    }
                } else if (data instanceof Raiders) {
                    Raiders raiders = (Raiders) data;
                    if (raiders.userId.equals(userId)) {
                        raiders.isFollow = state;
                    }
                }
            }
        }
    }
}
