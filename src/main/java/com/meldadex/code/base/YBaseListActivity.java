/*
 * Base screen for a paged, pull-to-refresh list built on XRecyclerView. onCreate inflates
 * getLayoutId, binds the header and list views, then shows the loading view. The list's refresh
 * and load-more callbacks record a request mode and call loadData, which subclasses extend to
 * fetch a page. After a fetch, completeRequest or updateLoadState settles the list indicators from
 * requestMode and noMoreFlag, and onLoadError chooses between the failure view and a toast;
 * resetPaging clears page, pageToken and noMoreFlag together.
 */
package com.meldadex.code.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.util.UrlBuilder;
import com.meldadex.code.view.RepeatLoadingView;

@SuppressLint("Registered")
public class YBaseListActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    protected XRecyclerView recyclerView;

    protected RepeatLoadingView loadingView;

    protected TextView middleText;

    protected ImageView leftImage;

    protected ImageView rightImage;

    protected RelativeLayout headerLayout;

    protected UrlBuilder loader;

    // 0: 首次加载, 1: 下拉刷新, 2: 加载更多
    private int requestMode = 0;

    /**
     * 1 means no further pages exist; any other value lets load-more fetch again.
     */
    protected int noMoreFlag = 0;

    /**
     * While true, pull-to-refresh requests are dropped.
     */
    protected boolean loading = false;

    protected int page = 1;

    protected String pageToken = null;


    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initViews, because its findViewById lookups need the
        // views, so a subclass layout must contain every id looked up there.
        setContentView(getLayoutId());
        initViews();
        initData();
    }

    protected void initData() {
        loadingView.showLoading();
    }

    protected void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        middleText = (TextView) findViewById(R.id.list_middle_tv);
        leftImage = (ImageView) findViewById(R.id.list_left_img);
        rightImage = (ImageView) findViewById(R.id.list_right_img);
        headerLayout = (RelativeLayout) findViewById(R.id.list_header_layout);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.shape_transparent);
        recyclerView.refresh();
        recyclerView.setLoadingListener(this);

        rightImage.setOnClickListener(this);
        leftImage.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // The mode is written before the loading check, so a dropped refresh still leaves
        // requestMode at 1 for completeRequest.
        requestMode = 1;
        if (loading) {
            return;
        }
        // Paging is reset before loadData so that a refresh fetches the first page again.
        resetPaging();
        loadData();
    }

    @Override
    public void onLoadMore() {
        requestMode = 2;
        if (noMoreFlag == 1) {
            recyclerView.setNoMore(true);
        } else {
            loadData();
        }
    }

    protected void loadData() {
        if (loader != null) {
            loader.truncateToBase();
        }
    }

    public void resetPaging() {
        pageToken = null;
        noMoreFlag = 0;
        page = 1;
    }

    /**
     * Unlike completeRequest, this leaves requestMode unchanged.
     */
    public void updateLoadState() {
        if (noMoreFlag == 1) {
            recyclerView.setNoMore(true);
        } else if (requestMode == 2) {
            recyclerView.setNoMore(false);
            recyclerView.loadMoreComplete();
        } else if (requestMode == 0) {
            recyclerView.setNoMore(false);
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        } else if (requestMode == 1) {
            recyclerView.setNoMore(false);
            recyclerView.refreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping pending messages keeps queued work from running against a destroyed screen.
            handler.removeCallbacksAndMessages(null);
        }
        if (recyclerView != null) {
            recyclerView.destroy();
        }
    }

    public void onLoadError(int code, String msg, int size) {
        // Only a failed first page with no rows swaps in the failure view. For example, page 2
        // failing, or page 1 with 20 rows already shown, keeps the list and toasts the message.
        if (page == 1 && size == 0) {
            loadingView.showFailed();
        } else {
            showToast("" + msg);
            loadingView.hideLoading();
        }
    }

    public void completeRequest() {
        if (requestMode == 1) {
            recyclerView.refreshComplete();
        }
        if (noMoreFlag == 1) {
            recyclerView.setNoMore(true);
        } else if (requestMode == 2) {
            recyclerView.loadMoreComplete();
        }
        // Resetting to 0 makes a later updateLoadState, with no new gesture in between, close both
        // indicators as for a first load.
        requestMode = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_left_img:
                finish();
                break;
        }
    }

    public int getLayoutId() {
        return R.layout.activity_base_recycleview;
    }
}
