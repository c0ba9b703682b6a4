/*
 * Shows a paged, filterable list of account detail records fetched from the server. Pulling down
 * restarts at page 1 and pulling up appends the next page. Tapping the header opens a drop-down of
 * three categories; choosing one sets tabType, updates the title and reloads from page 1 with that
 * type. loadData builds the request URL from tabType and page. Its callback moves page to the
 * server's nextPage, stores isEnd and pageId, and fills the adapter. loading and requestCounter
 * together allow one live request and discard stale responses, and each finished request posts
 * message 0 so the handler ends the refresh animation.
 */
package com.meldadex.code.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.callback.ChildClickCallback;
import com.meldadex.code.adapter.WalletDetailAdapter;
import com.meldadex.code.adapter.WalletSortAdapter;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.WalletDetail;
import com.meldadex.code.entity.WalletTakeMoneySort;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CxListView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 账户详情页面
 */
public class WalletDetailActivity extends BaseActivity implements PopupWindow.OnDismissListener, ChildClickCallback, PullToRefreshBase.OnRefreshListener2<ListView> {
    private RepeatLoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private WalletDetailAdapter listAdapter;
    private LinearLayout headerLayout;
    private Context context;

    /**
     * Reused for every request URL; loadData empties it before appending, so it holds only the
     * latest URL.
     */
    private StringBuffer urlBuilder = new StringBuffer();
    /**
     * Page number sent with the next request; starts at 1, reset to 1 by reloadFirstPage and
     * otherwise replaced by the server's nextPage after a non-empty response.
     */
    private int page = 1;
    /**
     * Guards loadData so only one page request is in flight; cleared in onLoadFinished on both
     * success and error, and on a reset to page 1 so the reset request replaces the pending one.
     */
    private boolean loading = false;
    /**
     * Sequence number of the latest request; responses carrying an older number are ignored.
     */
    private int requestCounter = 0;
    /**
     * Copied from the last non-empty response; 1 shows the end footer and makes pull-up finish the
     * refresh without requesting more.
     */
    public int isEnd;
    /**
     * Category position chosen in the drop-down; it is sent as the type query value and indexes
     * tabNames for the title.
     */
    private int tabType = 0;
    public String pageId;

    private TextView backView;
    private TextView titleView;
    private ImageView arrowView;

    private PopupWindow popupWindow;
    private CxListView popupListView;
    private WalletSortAdapter tabAdapter;

    /**
     * Tracks whether the last header tap opened the drop-down; onClick flips it and onChildClick
     * clears it.
     */
    private boolean popupShowing = false;
    /**
     * Drop-down height, computed in initPopup from the screen width and the title bar height.
     */
    private int popupHeight;
    private List<WalletTakeMoneySort> sorts = new ArrayList();
    private String[] tabNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);

        context = this;
        backView = (TextView) findViewById(R.id.header_left_back);
        titleView = (TextView) findViewById(R.id.header_txt_title);
        arrowView = (ImageView) findViewById(R.id.anchor_img);
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);

        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
        // BOTH enables the pull-down and pull-up gestures, which are routed to onPullDownToRefresh
        // and onPullUpToRefresh.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        listAdapter = new WalletDetailAdapter(this);
        refreshListView.setAdapter(listAdapter);

        backView.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
        // The popup list and its adapter must exist before any header tap, because onClick wraps
        // popupListView in the PopupWindow.
        initPopup();
        loadingView.startLoading();
        loadData();
    }

    private void initPopup() {
        //初始化下拉菜单和adapter
        popupListView = new CxListView(context);
        popupListView.setBackgroundResource(R.color.black);
        // Alpha 180 of 255 makes the black background partly see-through.
        popupListView.getBackground().setAlpha(180);

        tabAdapter = new WalletSortAdapter(context);
        popupListView.setAdapter(tabAdapter);
        // Category taps come back to this activity through onChildClick.
        tabAdapter.setSortListener(this);
        int screenWidth = StringUtils.getScreenWidth(context);
        double height = getResources().getDimensionPixelSize(R.dimen.title_height);
        // For example, a 1080 px wide screen with a 144 px title bar gives 1080 - 216 = 864 px.
        popupHeight = screenWidth - (int) (height * 1.5);

        tabNames = getResources().getStringArray(R.array.TakeMoney);
        // Builds one entry for each of the first three names in the TakeMoney array, so the array
        // must hold at least three items; each entry's list index matches its tabNames index.
        for (int i = 0; i < 3; i++) {
            WalletTakeMoneySort walletTakeMoneySort = new WalletTakeMoneySort();
            walletTakeMoneySort.name = tabNames[i];
            switch (i) {
                case 0:
                    walletTakeMoneySort.iconDrawable = R.drawable.wallet_icon_allcathe;
                    break;
                case 1:
                    walletTakeMoneySort.iconDrawable = R.drawable.wallet_icon_hongbao;
                    break;
                case 2:
                    walletTakeMoneySort.iconDrawable = R.drawable.wallet_icon_retrait;
                    break;
                case 3:
                    walletTakeMoneySort.iconDrawable = R.drawable.wallet_icon_retrait;
                    break;
            }
            sorts.add(walletTakeMoneySort);
        }
        tabAdapter.addAll(sorts);
    }

    private void loadData() {
        // A page call made while a request is pending is dropped, not queued; a reset to page 1
        // starts a new request and the older response is ignored.
        if (!loading) {
            // Clear the shared builder so the previous request's URL is not carried over.
            urlBuilder.setLength(0);
            // With tabType 1 and page 2 the path ends in
            // purse/account/details?type=1&pageSize=10&page=2.
            urlBuilder.append(ServerConfig.getInstance().getApiUrl()).append("purse/account/details")
                    .append("?type=").append(tabType)
                    .append("&pageSize=10")
                    .append("&page=").append(page);
            loading = true;
            // Each request captures its own sequence number; both callbacks compare it with
            // requestCounter and return early once a newer request has started.
            final int requestSeq = ++requestCounter;
            // The anonymous TypeToken subclass keeps the generic AbstractList<WalletDetail> type
            // so the response is parsed into that shape.
            Type type = new TypeToken<AbstractList<WalletDetail>>() {
            }.getType();
            ApiClient.postOnMainThread(urlBuilder.toString(), null, null, type, new ApiClient.ResultCallback() {
                @Override
                public void onError(int errCode, String errMsg) {
                    if (requestSeq != requestCounter) {
                        return;
                    }
                    onLoadFinished();
                    // A failed first page shows the not-found state; a failed later page only
                    // hides the loader and keeps the rows already shown.
                    if (page == 1) {
                        loadingView.showNotFound();
                    } else {
                        loadingView.hideLoadingDelayed();
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    if (requestSeq != requestCounter) {
                        return;
                    }
                    onLoadFinished();
                    if (result != null) {
                        AbstractList individualDocuments = (AbstractList) result;
                        if (individualDocuments != null && individualDocuments.doc != null && individualDocuments.doc.size() != 0) {
                            loadingView.hideLoadingDelayed();
                            // Only page 1 clears the list, so later pages are appended to the
                            // existing rows.
                            if (page == 1)
                                listAdapter.clear();
                            listAdapter.setSelectedPosition(tabType);
                            listAdapter.addAll(individualDocuments.doc);
                            isEnd = individualDocuments.isEnd;

                            // The next request uses the server-supplied nextPage rather than page
                            // + 1.
                            page = individualDocuments.nextPage;
                            pageId = individualDocuments.pid;
                            if (isEnd == 1) {
                                refreshListView.setmFooterLayout();
                            } else {
                                refreshListView.setmFooterLayoutInVisible();
                            }
                        } else {
                            // An empty later page leaves the list and page unchanged; only an
                            // empty first page shows the empty state.
                            if (page == 1) {
                                listAdapter.clear();
                                loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                            }
                        }
                    } else {
                        listAdapter.clear();
                        loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_layout:
                if (!popupShowing) {
                    popupShowing = true;
                    if (popupWindow == null) {
                        // -1 is MATCH_PARENT width; the window is created on the first tap and
                        // reused after that.
                        popupWindow = new PopupWindow(popupListView, -1, popupHeight);
                        popupWindow.setFocusable(false);
                        popupWindow.setOutsideTouchable(true);
                    }

                    if (!popupWindow.isShowing()) {
                        popupWindow.setContentView(popupListView);
                        popupWindow.showAsDropDown(headerLayout);
                    } else {
                        popupWindow.setOnDismissListener(this);
                        popupWindow.dismiss();
                    }

                    arrowView.setImageResource(R.drawable.wallet_icon_arrowsmallclose);
                } else {
                    popupShowing = false;
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    arrowView.setImageResource(R.drawable.wallet_icon_arrowsmallopen);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        reloadFirstPage();
    }

    /**
     * Resets the paging state before loadData, so pull-down and category changes both request page
     * 1 even while a later page is pending.
     */
    private void reloadFirstPage() {
        isEnd = 0;
        page = 1;
        loading = false;
        loadData();
    }

    private void onLoadFinished() {
        loading = false;
        // The refresh view is completed through the handler instead of directly, so it runs on a
        // later main-loop turn after the callback returns.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When the last page is already loaded, only stop the pull-up animation; no request is
        // made.
        if (isEnd == 1) {
            handler.sendEmptyMessage(0);
        } else {
            loadData();
        }
    }

    @Override
    public void onDismiss() {
        arrowView.setImageResource(R.drawable.wallet_icon_arrowsmallopen);
    }

    @Override
    public void onChildClick(View view, int position) {
        // Ignored until the drop-down has been opened once, since popupWindow is created on the
        // first header tap.
        if (popupWindow != null) {
            popupWindow.dismiss();
            arrowView.setImageResource(R.drawable.wallet_icon_arrowsmallopen);
            popupShowing = false;
            // tabType must be set before reloadFirstPage so the new request carries the chosen
            // type.
            tabType = position;
            loadingView.playAnimation();
            reloadFirstPage();
            // The lookup and tracking are wrapped, so a position outside tabNames only logs a
            // stack trace; the reload has already started by then.
            try {
                title = tabNames[tabType];
                titleView.setText(title);
                StatisticsManager.getInstance().trackEventWithValue(this, "account_detail_tabselect", title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles message 0, sent from onLoadFinished and onPullUpToRefresh, by ending the
     * pull-to-refresh animation.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };
}
