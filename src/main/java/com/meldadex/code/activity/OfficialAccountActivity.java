/*
 * Shows one organizer's events in a pull-to-refresh list that loads ten items per page, split into
 * status 0 (ongoing) and status 1 (ended). The account id comes from the launch URI's first path
 * segment or from the id extra. Each request's callback parses the JSON, records the last page for
 * that tab and posts the result to the main-thread handler, which updates the shared adapter and
 * ends the refresh. Tab switches from the header and from EventBus both go through
 * onReceiveTabChangeEvent. A scroll listener toggles the fixed header and tab frame as the list
 * scrolls.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.ActivityListAdapter;
import com.meldadex.code.callback.IndexChangeCallback;
import com.meldadex.code.callback2.ResultCallback;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.Huodong;
import com.meldadex.code.entity.HuodongDetail;
import com.meldadex.code.entity.Organizer;
import com.meldadex.code.entity.eventbus.ItemChangeBean;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.view.FixedSizeIndicatorHeader;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialAccountActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, IndexChangeCallback, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView refreshListView;
    FrameLayout pageFrame;
    RepeatLoadingView loadingView;
    ActivityListAdapter adapter;
    TextView titleView;
    RelativeLayout headerLayout;
    FrameLayout headScrollFrame;
    FixedSizeIndicatorHeader tabHeader;
    private Organizer organizer;
    /**
     * These hold the last loaded page for status 0 and status 1. Integer.MAX_VALUE means the
     * server reported the end, which stops further pull-up loads for that tab.
     */
    private int ongoingPage;
    private int endedPage;
    String accountId;
    /**
     * The handler tells three cases apart: refresh finished, load failed with optional toast text
     * in obj, and a page of data with the list in obj, the page in arg1 and the tab in arg2.
     */
    private final int MSG_REFRESH_COMPLETE = 1001;
    private final int MSG_LOAD_FAILED = 1002;
    private final int MSG_DATA_LOADED = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_account);
        // The id must be set before the first request because loadHuodongs formats accountId into
        // the URL. The first load uses tabIndex's initial value 1, the ended list.
        readAccountId();
        initViews();
        loadHuodongs(tabIndex, 1);
    }

    private void readAccountId() {
        Uri data = getIntent().getData();
        if (data != null) {
            List<String> ids = data.getPathSegments();
            // For a URI whose path is /42, the first segment 42 becomes the account id.
            accountId = ids.get(0);
        } else {
            accountId = getIntent().getStringExtra("id");
            if (TextUtils.isEmpty(accountId)) {
                finish();
            }
        }
    }

    private void initViews() {
        findViewById(R.id.header_right_share).setVisibility(View.INVISIBLE);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        loadingView.setOnFailedClickListener(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_view);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        titleView = (TextView) findViewById(R.id.header_txt_title);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        refreshListView.getRefreshableView().setOnScrollListener(
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        // The head frame is looked up during scrolling, and the lookup is retried
                        // while findViewById still returns null.
                        if (headScrollFrame == null) {
                            headScrollFrame = (FrameLayout) findViewById(R.id.item_official_account_head_scroll);
                        }
                        // While the first two rows are visible, the code compares the on-screen
                        // top of the head frame with that of pageFrame and passes the result to
                        // ViewUtils.setGone for headerLayout and pageFrame. Further down the list,
                        // both views are forced visible.
                        if (firstVisibleItem <= 1) {
                            if (headScrollFrame != null) {
                                int[] scrollLocation = new int[2];
                                headScrollFrame
                                        .getLocationOnScreen(scrollLocation);
                                int[] frameLocation = new int[2];
                                pageFrame.getLocationOnScreen(frameLocation);
                                ViewUtils.setGone(
                                        scrollLocation[1] > frameLocation[1],
                                        headerLayout, pageFrame);
                            }

                        } else {
                            headerLayout.setVisibility(View.VISIBLE);
                            pageFrame.setVisibility(View.VISIBLE);
                        }
                    }
                });
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        headerLayout.setBackgroundResource(R.color.color_1a);
        // The fixed header starts invisible, and only the scroll listener changes its visibility
        // afterwards.
        headerLayout.setVisibility(View.INVISIBLE);
        ImageView backImg = (ImageView) findViewById(R.id.header_left_back);
        backImg.setImageResource(R.drawable.common_icon_back_pressed_transparent);
        backImg.setOnClickListener(this);
        adapter = new ActivityListAdapter(this);
        refreshListView.setAdapter(adapter);
        // The loading view covers the list until the first MSG_REFRESH_COMPLETE hides it.
        loadingView.startLoading();
        pageFrame = (FrameLayout) findViewById(R.id.official_center_page_frame);
        findViewById(R.id.official_center_page_frame).setVisibility(View.VISIBLE);
        tabHeader = (FixedSizeIndicatorHeader) findViewById(R.id.official_center_page_account_tabs);
        tabHeader.setTabChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages keeps late network results from reaching views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_left_back:
                finish();
                break;
            case R.id.loading_view:
                // Tapping the loading view replays its animation and reloads page 1 of the current
                // tab.
                loadingView.playAnimation();
                loadHuodongs(tabIndex, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadHuodongs(tabIndex, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests the page after the current tab's last loaded one; for example,
        // ongoingPage 2 requests page 3. If the tracker holds Integer.MAX_VALUE there are no more
        // pages, so the refresh is simply ended.
        int cParmPage = tabIndex == 0 ? ongoingPage : endedPage;
        if (cParmPage == Integer.MAX_VALUE) {
            handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
        } else {
            loadHuodongs(tabIndex, cParmPage + 1);
        }
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * run there and may touch views. Network callbacks reach the UI only through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REFRESH_COMPLETE) {
                // The overlay is hidden only while it is still loading. The first completed load
                // removes it, and later refreshes only end the pull animation.
                if (loadingView.loading)
                    loadingView.hideLoading();
                refreshListView.onRefreshComplete();
            } else if (msg.what == MSG_LOAD_FAILED) {
                if (msg.obj != null) {
                    showToast(msg.obj.toString());
                }
                loadingView.showNotFound();
            } else if (MSG_DATA_LOADED == msg.what) {
                ArrayList<Huodong> docs = (ArrayList<Huodong>) msg.obj;
                // Only page 1 sets the title from the organizer parsed from hostInfo. The last
                // argument tells the adapter whether this is a first page or a following one.
                if (msg.arg1 == 1) {
                    title = organizer.hostName;
                    titleView.setText(organizer.hostName);
                }
                adapter.updateData(msg.arg2, organizer, docs, msg.arg1 == 1);
                // Each data message is followed by a refresh-complete message, so the pull
                // indicator and overlay finish after the adapter update.
                handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private int tabIndex = 1;

    /**
     * MAIN delivery runs this on the UI thread. Events arrive only between onStart and onStop,
     * while the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTabChangeEvent(ItemChangeBean event) {
        // Events for any other account id are ignored.
        if (!TextUtils.equals(accountId, event.newId)) return;
        tabIndex = event.index;
        // A tab's page 1 is fetched only when the adapter holds no list for it. Otherwise the
        // adapter switches to the list it already has, without a request.
        if (adapter.isListEmpty(tabIndex)) {
            loadingView.startLoading();
            loadHuodongs(tabIndex, 1);
        } else {
            adapter.setListType(tabIndex);
        }
        if (tabHeader.getVisibility() == View.VISIBLE) {
            // Header tab order is the reverse of tabIndex: tab 0 shows status 1 and tab 1 shows
            // status 0, matching the mapping in onIndexChanged.
            tabHeader.selectTab(tabIndex == 0 ? 1 : 0);
        }
        StatisticsManager.getInstance().trackEventWithValue(this, "event_organizer_ongoing_end", tabIndex == 0 ? "正在进行" : "已经结束");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 1 is ignored. Other positions are shifted down by one to index the adapter, so
        // position 3 opens adapter item 2, and 2 is also the position passed on.
        if (position == 1)
            return;

        Huodong huodong = (Huodong) adapter.getItem(position - 1);
        StatisticsManager.getInstance().trackEvent(this, "event_organizer_detailes");
        Intent intent = new Intent(OfficialAccountActivity.this,
                HuodongDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("activityId", huodong.id + "");
        bundle.putParcelable(
                "huodong",
                new HuodongDetail(huodong.picUrl, huodong.title, huodong.isFree,
                        huodong.price, huodong.originalPrice,
                        huodong.isInterested));
        bundle.putInt("position", position - 1);
        bundle.putInt("isInterested", huodong.isInterested);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onIndexChanged(int before, int after) {
        ItemChangeBean bean = new ItemChangeBean();
        // Header index 0 maps to status 1 and index 1 to status 0. The bean carries this account's
        // id so the id check in onReceiveTabChangeEvent passes.
        bean.index = after == 0 ? 1 : 0;
        bean.newId = accountId;
        onReceiveTabChangeEvent(bean);
    }

    private void loadHuodongs(final int tabIndex, final int page) {
        // For accountId 42, tab 1 and page 2, this appends
        // host/item-v4.7/42?status=1&page=2&pageSize=10 to the mobile base URL.
        String serviceURL = String
                .format(ServerConfig.getInstance().getMobileUrl()
                                + "host/item-v4.7/%s?status=%d&page=%d&pageSize=10",
                        accountId, tabIndex, page);
        ApiClient.post(serviceURL, null, null, new ResultCallback() {

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // hostInfo is optional; when it is absent, the organizer from an earlier
                    // response is kept.
                    String jsonTag = jsonObject.optString("hostInfo");
                    if (!StringUtils.isEmpty(jsonTag)) {
                        organizer = GsonHelper.getInstance().gson.fromJson(jsonTag,
                                Organizer.class);
                    }
                    // getString throws JSONException when dataList is missing. That sends
                    // MSG_LOAD_FAILED without text, so no toast appears and the not-found view is
                    // shown.
                    jsonTag = jsonObject.getString("dataList");
                    Type type = new TypeToken<AbstractList<Huodong>>() {
                    }.getType();
                    AbstractList<Huodong> list = GsonHelper.getInstance().gson.fromJson(
                            jsonTag, type);
                    Message lastMessage = handler.obtainMessage(MSG_DATA_LOADED);
                    lastMessage.obj = list.doc;
                    lastMessage.arg1 = list.page;
                    lastMessage.arg2 = tabIndex;
                    // The page tracker chosen here follows the tab the request was made for.
                    if (tabIndex == 1)
                        endedPage = list.isEnd == 1 ? Integer.MAX_VALUE
                                : list.page;
                    else if (tabIndex == 0)
                        ongoingPage = list.isEnd == 1 ? Integer.MAX_VALUE
                                : list.page;
                    // The tracker is updated before this message is sent, so a pull-up after the
                    // list appears already asks for the following page.
                    handler.sendMessage(lastMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Errors pass their message in obj so the handler can show it as a toast before
                // the not-found view.
                Message lastMsg = handler.obtainMessage(MSG_LOAD_FAILED);
                lastMsg.obj = message;
                handler.sendMessage(lastMsg);
            }
        });
    }
}
