/*
 * Shows one live category as a list with two tabs: current broadcasts (tab 0, kept in liveList)
 * and recorded videos (tab 1, kept in livedList). Both tabs share one adapter and the inherited
 * page counter. Loading starts with an ad request through webcastLoader; the handler given to it
 * then fetches the first page of each tab and installs any liveSub ads. Later load-more calls use
 * the per-tab nextPage and pid cursors saved from each response. The join button walks a chain of
 * checks before opening the camera, and video rows are kept in step with like, follow, comment and
 * delete events from EventBus.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.desmond.squarecamera.CameraActivity;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.LivePermissionDialog;
import com.meldadex.code.activity.fragment.dialog.WifiTipDialog;
import com.meldadex.code.adapter.LiveListAdapter;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.AnchorPermission;
import com.meldadex.code.entity.UserComment;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.AdsColumnLoader;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.AdWebViewManager;
import com.meldadex.code.view.CustomTabLayout;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inherited members adapter, refreshListView, loadingView, page and endReached are used here
 * but not declared here, so paging and footer state live in the base list activity.
 */
public class LiveSubNewListActivity extends BaseListViewActivity {
    private ImageView joinButton;
    private RelativeLayout tabLayoutContainer;
    private CustomTabLayout topTabLayout;
    private CustomTabLayout stickyTabLayout;

    /**
     * Category id from the "type" extra, defaulting to 1; it is sent as webcastType on list
     * requests, as subCatalogId on the ad request, and passed on to the filter screen after a
     * camera shot.
     */
    private int liveType;
    private String title;
    private AdsColumnLoader webcastLoader;
    private ArrayList<Ad> ads;
    /**
     * Stays null until the first user/isAnchor response arrives; after that, checkAnchorPermission
     * answers from this cached value without asking the server again.
     */
    AnchorPermission anchorPermission;
    PermissionReceiver permissionReceiver;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera result apart
     * from the live result by these values.
     */
    public final int REQUEST_CAMERA = 100;
    public final int REQUEST_LIVE = 200;

    /**
     * 0 selects the broadcast list and its cursor and scroll position; any other value selects the
     * video list.
     */
    private int currentTab = 0; //当前选中tab
    /**
     * Server cursors returned as "pid". They stay null until a response arrives and are appended
     * to requests only for pages after the first.
     */
    private String livePid = null;
    private String livedPid = null;

    /**
     * The full data for each tab is held outside the adapter, so switching tabs can refill the
     * adapter without a network request.
     */
    private ArrayList<Live> liveList = new ArrayList<>();
    private ArrayList<Lived> livedList = new ArrayList<>();

    private String launchUrl = null;
    /**
     * Next page number for each tab, taken from the "nextPage" field. loadData copies the current
     * tab's value into page before a load-more request.
     */
    private int livePage = 1;
    private int livedPage = 1;

    /**
     * Buffers reused on every scroll callback; getLocationInWindow writes x into index 0 and y
     * into index 1.
     */
    private int stickyTabLocation[] = new int[2];
    private int tabLocation[] = new int[2];
    /**
     * Stays true until the first list response or error is handled. While it is true, the handler
     * loads both tabs, and an empty broadcast list may switch the screen to the video tab.
     */
    private boolean firstLoad = true;
    /**
     * First visible row per tab, written by onScroll and read back by switchTab.
     */
    private int liveScrollPos = 0;
    private int livedScrollPos = 0;//滑动到哪了
    private boolean isEmpty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // liveType and title are read before super.onCreate so they are already set when
        // initContent builds launchUrl and sets the title.
        liveType = getIntent().getIntExtra("type", 1);
        title = getIntent().getStringExtra("name");

        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // loadData depends on webcastLoader and launchUrl being assigned by initContent, so it has
        // to come after super.onCreate.
        loadData();
        permissionReceiver = new PermissionReceiver();
        // The receiver is local to this app and is unregistered in onDestroy; its broadcasts carry
        // the result of the permission flow.
        IntentFilter intentCategory = new IntentFilter("com.meldadex.code.community.permission");
        LocalBroadcastManager.getInstance(this).registerReceiver(permissionReceiver, intentCategory);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_sub_new_list;
    }

    @Override
    protected void initContent() {
        adapter = new LiveListAdapter(this);
        refreshListView.setAdapter(adapter);

        setTitle(title);

        tabLayoutContainer = (RelativeLayout) findViewById(R.id.base_tab_layout);
        topTabLayout = (CustomTabLayout) findViewById(R.id.base_tab_ctl);

        joinButton = (ImageView) findViewById(R.id.detail_btn_join);
        joinButton.setOnClickListener(this);
        joinButton.setImageResource(R.drawable.live_subpage_btn_join);

        // A tab chosen on the fixed top strip switches the data and also mirrors the choice onto
        // the in-list strip, if that strip has been found yet.
        topTabLayout.setOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                switchTab(index);
                if (stickyTabLayout != null) {
                    stickyTabLayout.selectTab(index);
                }
            }
        });

        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Remember how far the current tab has been scrolled, so switchTab can restore the
                // position later.
                if (currentTab == 0) {
                    liveScrollPos = firstVisibleItem;
                } else {
                    livedScrollPos = firstVisibleItem;
                }

                // The second tab strip lives inside a list row, so findViewById can return null
                // until that row exists. The lookup is retried on each scroll until it succeeds,
                // and its listener is wired only once.
                if (stickyTabLayout == null) {
                    stickyTabLayout = (CustomTabLayout) findViewById(R.id.item_live_sub_tab_ctl);
                    if (stickyTabLayout != null) {
                        stickyTabLayout.setOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(int index) {
                                switchTab(index);
                                topTabLayout.selectTab(index);
                            }
                        });
                    }
                }

                if (stickyTabLayout == null) {
                    return;
                }
                // When the in-list strip's top edge has scrolled above the fixed strip's y
                // position, the fixed container's gone flag is cleared. Otherwise the flag is set,
                // so only one strip shows at a time.
                topTabLayout.getLocationInWindow(tabLocation);
                stickyTabLayout.getLocationInWindow(stickyTabLocation);
                if (stickyTabLocation[1] < tabLocation[1]) {
                    ViewUtils.setGone(false, tabLayoutContainer);
                } else {
                    ViewUtils.setGone(true, tabLayoutContainer);
                }
            }
        });

        // The loader receives this activity's handler; the list loads in the handler's cases 6 and
        // 7 start from there.
        webcastLoader = new AdsColumnLoader(handler, this);

        // The ad request URL is built once, using the current city and this category's liveType.
        launchUrl = ServerConfig.getInstance().getApiUrl() +
                "rocket/launch?cityId=" + CityManager.getInstance().getCurrentCityIdString(this) +
                "&siteId=-2&type=18&subCatalogId=" + liveType;

        refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Example: a tap on list position 2 becomes pos 0, which is the first entry of
                // liveList or livedList.
                pos = pos - 2;
                if (currentTab == 0) {
                    // pos is checked against the current tab's list once the two leading rows are
                    // taken off.
                    if (pos >= 0 && pos < liveList.size()) {
                        final Live live = liveList.get(pos);
                        int networkType = NetworkUtils.getNetworkType(LiveSubNewListActivity.this);
                        PrefsStore prefs = new PrefsStore(LiveSubNewListActivity.this, "WIFI_TIP");
                        int saved = prefs.getInt("KEEP_WIFI_TIP");
                        // The room opens directly when getNetworkType returns 1 or the user saved
                        // KEEP_WIFI_TIP as 1. The current user's own broadcast opens the host chat
                        // room; any other broadcast opens the audience screen.
                        if (networkType == 1 || saved == 1) {
                            if(StringUtils.isCurrentUser(live.userId, LiveSubNewListActivity.this)){
                                CommunityHostChatRoomActivity.launch(LiveSubNewListActivity.this,live,false);
                            }else{
                                CommunityAudienceActivity.launch(LiveSubNewListActivity.this,live);
                            }
                        } else {  //非wifi网络弹出提示框
                            WifiTipDialog dialog = WifiTipDialog.newInstance(live);
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity's state has been saved, where a plain commit would throw.
                            getSupportFragmentManager().beginTransaction().add(dialog, "wifi_tip").commitAllowingStateLoss();
                        }
                    }
                } else {
                    if (pos >= 0 && pos < livedList.size()) {
                        final Lived videoBean = livedList.get(pos);
                        // Video rows open the detail screen with the video id and the row index.
                        // The index is passed under the key "postion" exactly as written.
                        Intent intent = new Intent(LiveSubNewListActivity.this, VideoDetailActivity.class);
                        intent.putExtra("videoId", videoBean.id);
                        intent.putExtra("isShow", false);
                        intent.putExtra("isScroll", false);
                        intent.putExtra("source", 7);
                        intent.putExtra("postion", pos);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Refills the shared adapter from the cached list of the chosen tab, then picks a scroll
     * selection from both tabs' saved positions.
     */
    private void switchTab(int index) {
        currentTab = index;
        // The end-of-list flag belongs to whichever tab was shown before, so it is reset to 0 when
        // the tab changes.
        endReached = 0;
        adapter.clear();
        if (currentTab == 0) {
            adapter.addAll(liveList);
        } else {
            adapter.addAll(livedList);
        }

        // Example on tab 0: with livedScrollPos 5 and liveScrollPos 0 the selection is 5; with
        // livedScrollPos 5 and liveScrollPos 3 it is 3; with livedScrollPos 0 it is always 0.
        if (currentTab == 0) {
            if (livedScrollPos == 0) {
                refreshListView.getRefreshableView().setSelection(0);
            } else if (liveScrollPos == 0) {
                refreshListView.getRefreshableView().setSelection(livedScrollPos);
            } else {
                refreshListView.getRefreshableView().setSelection(liveScrollPos);
            }
        } else {
            if (liveScrollPos == 0) {
                refreshListView.getRefreshableView().setSelection(0);
            } else if (livedScrollPos == 0) {
                refreshListView.getRefreshableView().setSelection(liveScrollPos);
            } else {
                refreshListView.getRefreshableView().setSelection(livedScrollPos);
            }
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        if (page == 1) {
            webcastLoader.loadRawAds(launchUrl);
            AdWebViewManager.getInstance().setLiveSubCatalog("" + liveType);
        } else {//加载更多
            // The shared page counter is set to the tab's stored next page before loadPage,
            // because loadPage reads page to build the URL.
            if (currentTab == 0) {
                page = livePage;
            } else {
                page = livedPage;
            }
            loadPage(currentTab);
        }
    }

    /**
     * type picks the endpoint and the list that parsed items go into; page and currentTab pick the
     * page number, the pid cursor and how the adapter is refilled.
     */
    private void loadPage(final int type) {
        String url;
        if (type == 0) {
            url = ServerConfig.getInstance().getSnsUrl() + "share/getShareWebcastListOnly?page=" + page + "&pageSize=10&webcastType=" + liveType;
        } else {
            url = ServerConfig.getInstance().getSnsUrl() + "share/getShareVideoList?page=" + page + "&pageSize=10&webcastType=" + liveType;
        }
        // The pid is picked by currentTab rather than by type, so it matches the tab being paged
        // when load-more runs.
        if (!StringUtils.isEmpty(url) && page != 1) {
            if (currentTab == 0) {
                url += "&pid=" + livePid;
            } else {
                url += "&pid=" + livedPid;
            }
        }
        ApiClient.postOnMainThread(url, null, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                // The failure view is shown and firstLoad is cleared only when the error carries a
                // non-empty message.
                loadingView.hideLoading();
                if (!StringUtils.isEmpty(msg)) {
                    showToast(msg);
                    loadingView.showFailed();
                    firstLoad = false;
                }
            }

            @Override
            public void onSuccess(Object result) {
                loadingView.hideLoading();
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        JSONArray doc = jsonObject.optJSONArray("doc");
                        // A page-1 response replaces the current tab's list before the new rows
                        // are appended. On tab 0, the broadcast list is left in place when the
                        // response is for type 1, so the video fetch during first load does not
                        // wipe broadcasts.
                        if (doc.length() > 0) {
                            if (page == 1) {
                                if (currentTab == 0) {
                                    if (type != 1) {
                                        liveList.clear();
                                    }
                                } else {
                                    livedList.clear();
                                }
                            }
                            // Each entry is parsed with Gson. topType is set to 1 for broadcasts
                            // and 2 for videos, so the adapter can tell the row kinds apart.
                            for (int i = 0; i < doc.length(); i++) {
                                JSONObject item = (JSONObject) doc.get(i);
                                if (type == 0) {
                                    Live live = GsonHelper.getInstance().gson.fromJson(item.toString(), Live.class);
                                    live.topType = 1;
                                    liveList.add(live);
                                } else {
                                    Lived lived = GsonHelper.getInstance().gson.fromJson(item.toString(), Lived.class);
                                    lived.topType = 2;
                                    livedList.add(lived);
                                }
                            }
                        }
                        // The adapter is always rebuilt from the current tab's full list,
                        // whichever type this response belonged to.
                        adapter.clear();
                        if (currentTab == 0) {
                            if (livePage == 1) {
                                isEmpty = liveList.size() == 0;
                                // Example: if the first broadcast response on page 1 leaves
                                // liveList empty while firstLoad is still true, both strips select
                                // tab 1 and switchTab(1) shows the videos instead.
                                if(isEmpty && firstLoad)
                                {
                                    topTabLayout.selectTab(1);
                                    stickyTabLayout.selectTab(1);
                                    switchTab(1);
                                }
                            }
                            adapter.addAll(liveList);
                            // nextPage and pid drive the following load-more for the requested
                            // tab. optInt returns 0 and optString returns "" when the field is absent.
                            savePaging(type, jsonObject);
                            // The shared counter now holds the next page for the current tab,
                            // ready for the following load-more.
                            page = livePage;
                        } else {
                            adapter.addAll(livedList);
                            savePaging(type, jsonObject);
                            page = livedPage;
                        }
                        // A missing "isEnd" field reads as 0.
                        endReached = jsonObject.optInt("isEnd");
                        loadingView.hideLoading();
                        finishLoading();
                        updateFooter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every non-error callback, even when result is null, so the first-load
                // rules apply only once.
                firstLoad = false;
            }
        });
    }

    /**
     * Stores the cursor pair for the tab named by type, not by currentTab, so the video fetch
     * during first load fills in the video tab's cursors.
     */
    private void savePaging(int type, JSONObject jsonObject) {
        if (type == 0) {
            livePage = jsonObject.optInt("nextPage");
            livePid = jsonObject.optString("pid");
        } else {
            livedPage = jsonObject.optInt("nextPage");
            livedPid = jsonObject.optString("pid");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued messages are dropped so the handler cannot start loads on a destroyed activity.
        // The receiver registered in onCreate is released here.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(permissionReceiver);
        permissionReceiver = null;
    }

    /**
     * Messages arrive after webcastLoader's ad request. Case 6 carries a JSON string in obj and
     * updates ads; both case 6 and case 7 restart the list loads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6: {
                    // On first load both tabs are fetched: broadcasts at once and videos after 200
                    // ms.
                    if (firstLoad) {
                        loadPage(0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The broadcast response may already have set page to livePage, so
                                // page is put back to 1 for the first video request.
                                page = 1;
                                loadPage(1);
                            }
                        }, 200);
                    } else {
                        // After first load only the visible tab is reloaded from page 1; the other
                        // tab keeps its cached rows and cursors.
                        if (currentTab == 0) {
                            livePage = 1;
                            loadPage(0);
                        } else {
                            livedPage = 1;
                            loadPage(1);
                        }
                    }

                    try {
                        // Only the first element of a "liveSub" array with a "content" array
                        // installs ads. Every other shape, including a missing key or an empty
                        // array, clears the adapter's ads.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.has("liveSub")) {
                            JSONArray extraAds = jsonObject.getJSONArray("liveSub");
                            if (extraAds != null && extraAds.length() > 0) {
                                JSONObject extraAd = (JSONObject) extraAds.get(0);
                                if (extraAd.has("content")) {
                                    ((LiveListAdapter) adapter).clearAds();
                                    ads = GsonHelper.getInstance().gson.fromJson(
                                            extraAd.getJSONArray("content").toString(),
                                            new TypeToken<List<Ad>>() {
                                            }.getType());
                                    ((LiveListAdapter) adapter).setAds(ads);
                                } else {
                                    ((LiveListAdapter) adapter).clearAds();
                                }
                            } else {
                                ((LiveListAdapter) adapter).clearAds();
                            }
                        } else {
                            ((LiveListAdapter) adapter).clearAds();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                }
                case 7: {
                    // Same reload logic as case 6, without touching the ads.
                    if (firstLoad) {
                        loadPage(0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page = 1;
                                loadPage(1);
                            }
                        }, 200);
                    } else {
                        if (currentTab == 0) {
                            livePage = 1;
                            loadPage(0);
                        } else {
                            livedPage = 1;
                            loadPage(1);
                        }
                    }
                    break;
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        if (event.type == 7) {//视频
            Lived bean = (Lived) adapter.getItem(event.position);
            switch (event.action) {
                // Action 0 copies the like flag and like count onto the row; it is skipped when
                // the row is null.
                case 0:
                    if (bean != null) {
                        if (event.action == 0) {
                            bean.isLike = event.data;
                            bean.likeUserNum = event.num;
                        } else if (event.action == 1) {
                            bean.isFollow = event.data;
                        }
                    }
                    break;
                // Action 2 puts the new comment at the head of the row's comment list, when there
                // is one, and sets the comment count.
                case 2:
                    UserComment comment = event.comment;
                    if (comment != null) {
                        bean.commentList.add(0, comment);
                    }
                    bean.commentNum = event.num;
                    break;
                // Action 1 sets the follow flag on this row and on every video in livedList by the
                // same userId, so all their rows agree.
                case 1:
                    bean.isFollow = event.data;
                    for (int i = 0; i < livedList.size(); i++) {
                        if (livedList.get(i).userId.equals(bean.userId)) {
                            livedList.get(i).isFollow = event.data;
                        }
                    }
                    break;
                // Action 3 removes the row at event.position from the adapter.
                case 3:
                    adapter.removeAt(event.position);
                    break;
                default:
                    break;
            }
            // The list redraws once, after whichever action ran.
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.detail_btn_join:
                onJoinClicked();
                break;
        }
    }

    /**
     * Each gate returns early. The order is login, then anchor status, then network quality, then
     * camera, fine location and audio permissions, and only then the camera. The anchor callback
     * and PermissionReceiver call back into this method to resume the chain.
     */
    private void onJoinClicked() {
        if (!LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
            Router.getInstance().open(this, "meldadex://login", null);
            return;
        }
        // On the first tap this starts an async request and returns false. A response with
        // isAnchor 1 calls onJoinClicked again, which then passes this gate from the cache.
        if (!checkAnchorPermission()) return;
        if (!isNetworkGoodEnough()) {
            String tip = "2g网络无法直播";
            showTip(tip);
            showToastById(R.string.tip_net_level_low);
            return;
        }

        // Missing permissions show the permission dialog. The answer comes back through
        // PermissionReceiver.
        if (!hasCameraPermissions()) {
            LivePermissionDialog cameraDialog = new LivePermissionDialog();
            getSupportFragmentManager().beginTransaction().add(cameraDialog, "permissionDialog").commitAllowingStateLoss();
            String tip = "GPS相机麦克风没开";
            showTip(tip);
            return;
        }
        String tip = "成功开启直播";
        showTip(tip);
        openCamera(getString(R.string.title_camera_live_broadcast));
    }


    /**
     * Records a statistics event under "LIVE-entrancefeedback", with the tip string as its label
     * and a position of 1.
     */
    private void showTip(String tip) {
        StatisticsManager.getInstance().trackEventWithPosition(this, "LIVE-entrancefeedback", tip, 1);
    }

    /**
     * Returns true only when the cached isAnchor is 1. A value of 0 shows the upgrade dialog, -1
     * shows a toast, and any other value returns false without feedback.
     */
    private boolean checkAnchorPermission() {
        if (anchorPermission == null) {
            String url = ServerConfig.getInstance().getSnsUrl() + "user/isAnchor";
            // Sets a transparent background on the loading view for this request, and the loading
            // view is hidden in both callbacks.
            loadingView.setBackgroundResource(R.color.transparent);
            ApiClient.postOnMainThread(url, null, null, AnchorPermission.class, new ApiClient.ResultCallback<AnchorPermission>() {
                @Override
                public void onError(int code, String msg) {
                    loadingView.hideLoading();
                    showToast(msg);
                }

                @Override
                public void onSuccess(AnchorPermission permission) {
                    loadingView.hideLoading();
                    anchorPermission = permission;
                    // For 0 the link dialog is shown and a tip is tracked; for 1 the join flow
                    // resumes. Other values are cached but cause nothing here.
                    if (anchorPermission.isAnchor == 0) {
                        showPermissionDialog(anchorPermission.linkUrl);
                        String tip = "等级不够";
                        showTip(tip);//直播失败跟踪
                    } else if (anchorPermission.isAnchor == 1) {
                        onJoinClicked();
                    }
                }
            });
            return false;
        }

        if (anchorPermission.isAnchor == 0) {
            showPermissionDialog(anchorPermission.linkUrl);
        } else if (anchorPermission.isAnchor == 1) {
            return true;
        } else if (anchorPermission.isAnchor == -1) {
            String tip = "用户正在直播";
            showTip(tip);
            showToastById(R.string.user_is_live);
        }

        return false;
    }

    private boolean isNetworkGoodEnough() {
        return NetworkUtils.isNetworkGood(this);
    }

    /**
     * Below API 23 this always returns true. From API 23 on, camera, fine location and audio
     * recording must all be granted.
     */
    private boolean hasCameraPermissions() {
        boolean permissionGranted = true;
        // Android 6.0用户的权限获取逻辑
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!StringUtils.hasPermission(this, Manifest.permission.CAMERA)) {
                permissionGranted = false;
            }
            if (!StringUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionGranted = false;
            }
            if (!StringUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                permissionGranted = false;
            }
        }
        return permissionGranted;
    }


    /**
     * The camera's result comes back to onActivityResult under REQUEST_CAMERA.
     */
    private void openCamera(String title) {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("title", title);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * "Learn more" opens the server-supplied linkUrl through the router; cancel just closes the
     * dialog.
     */
    private void showPermissionDialog(final String url) {
        new android.support.v7.app.AlertDialog.Builder(LiveSubNewListActivity.this)
                .setMessage(getString(R.string.tip_no_broadcast_permisson))
                .setPositiveButton(R.string.learnMore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Router.getInstance().open(LiveSubNewListActivity.this, url, null);
                    }
                })
                .setNegativeButton(R.string.app_cancel, null).show();
    }

    /**
     * A cancelled REQUEST_LIVE result finishes this screen and an OK one reopens the camera. A
     * successful camera shot is passed on to the filter screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED && REQUEST_LIVE == requestCode) {
            finish();
        } else if (resultCode == Activity.RESULT_OK && REQUEST_LIVE == requestCode) {
            openCamera(getString(R.string.title_camera_live_broadcast));
        } else if (resultCode == Activity.RESULT_OK && REQUEST_CAMERA == requestCode) {
            // The shot's path goes to the filter screen together with the category, plus shareUrl
            // and chatId from the cached anchorPermission.
            Uri uri = data.getData();
            CommunityLiveBroadcastImageFilterActivity.start(this, null, "" + liveType,
                    anchorPermission.shareUrl, uri.getPath(), anchorPermission.chatId);
        } else if (requestCode == Activity.RESULT_CANCELED && REQUEST_LIVE == requestCode) {
            openCamera(getString(R.string.title_camera_live_broadcast));
        }
    }

    /**
     * When the broadcast's permissionGranted extra is true, the join flow restarts from the top.
     * Otherwise its "tip" extra is shown as a toast.
     */
    class PermissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean granted = intent.getBooleanExtra("permissionGranted", false);
            if (granted) {
                LiveSubNewListActivity.this.onJoinClicked();
            } else {
                String tip = intent.getStringExtra("tip");
                LiveSubNewListActivity.this.showToast(tip);
            }
        }
    }

    /**
     * Both cached lists are saved as parcelable lists under "LiveData" and "LivedData".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("LiveData", liveList);
        outState.putParcelableArrayList("LivedData", livedList);

    }

    /**
     * The saved lists replace the fields, so later tab switches and loads work on the restored
     * data.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        liveList = savedInstanceState.getParcelableArrayList("LiveData");
        livedList = savedInstanceState.getParcelableArrayList("LivedData");
    }
}
