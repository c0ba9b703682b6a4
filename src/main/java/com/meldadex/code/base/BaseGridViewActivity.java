package com.meldadex.code.base;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.adapter.BaseListAdapter;
import com.meldadex.code.view.RepeatLoadingView;

/**
 * 网格列表页: 下拉刷新、滑到底加载下一页(page/pid分页, isEnd为1时不再加载).
 * 子类在initView()里设置adapter并发起第一次请求, 在loadPraiseList()里先调super再拼urlBuilder.
 */
public abstract class BaseGridViewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    protected GridView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected RepeatLoadingView loadingView;
    protected TextView titleView;
    protected BaseListAdapter adapter;
    protected StringBuilder urlBuilder = new StringBuilder();
    protected int page = 1;
    protected String pid;
    protected int isEnd;
    private boolean loading;
    private boolean canLoadMore = true;

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_grid_view);
        recyclerView = (GridView) findViewById(R.id.grid_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        titleView = (TextView) findViewById(R.id.header_txt_title);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires once the last item is visible. total > 0 keeps an empty grid from loading,
                // and the loading flag blocks repeat calls while a request runs.
                if (total > 0 && first + visible >= total && canLoadMore && !loading) {
                    loadPraiseList();
                }
            }
        });
        loadingView.startLoading();
        // The loading view starts before initView, which issues the first request.
        initView();
    }

    protected void setTitleRes(@StringRes int resId) {
        titleView.setText(resId);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from the first page with no pid.
        page = 1;
        pid = null;
        loadPraiseList();
    }

    /** 开始一次请求: 清空urlBuilder, 子类接着拼地址并请求, 结束时调finishRefreshing() */
    public void loadPraiseList() {
        // Stays true until finishRefreshing(). A subclass that never calls it blocks every later
        // page load.
        loading = true;
        // Cleared here, so subclasses must call super before appending.
        urlBuilder.setLength(0);
    }

    protected void finishRefreshing() {
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    /** 按isEnd决定是否还能加载下一页 */
    protected void updatePagination() {
        // Only an isEnd of 1 stops paging; any other value, including 0, allows the next page.
        canLoadMore = isEnd != 1;
    }
}
