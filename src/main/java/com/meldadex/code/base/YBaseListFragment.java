/*
 * Fragment counterpart of the paged list screen. It inflates getLayoutId, binds the XRecyclerView
 * and loading view in onViewCreated, and shows the loading view until data arrives. Refresh and
 * load-more callbacks set requestMode and call loadData for subclasses to extend; completeRequest,
 * updateLoadState and onLoadError then settle the list indicators. It also clears the loading flag
 * when a request completes or fails, and lets a tap on the failure view retry from the first page.
 */
package com.meldadex.code.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.meldadex.code.R;
import com.meldadex.code.util.UrlBuilder;
import com.meldadex.code.view.RepeatLoadingView;

public class YBaseListFragment extends TopFragment implements View.OnClickListener, XRecyclerView.LoadingListener {
    protected XRecyclerView recyclerView;
    protected RepeatLoadingView loadingView;
    protected UrlBuilder loader;

    private LinearLayoutManager layoutManager;
    protected int page = 1;
    protected String pageToken;
    // 0: 首次加载, 1: 下拉刷新, 2: 加载更多
    protected int requestMode = 0;
    /**
     * 1 means no further pages; the default 0 allows load-more.
     */
    protected int noMoreFlag;
    protected boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before showLoading, which needs loadingView.
        initViews(view);
        showLoading();
    }

    protected void showLoading() {
        loadingView.showLoading();
    }

    protected void initViews(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.recycler_view);
        loadingView = (RepeatLoadingView) view.findViewById(R.id.loading_view);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.shape_transparent);
        recyclerView.refresh();
        recyclerView.setLoadingListener(this);
        // Taps on the loading view arrive in onClick, which retries.
        loadingView.setOnFailedClickListener(this);
    }

    @Override
    public void onRefresh() {
        requestMode = 1;
        // A refresh that arrives during a load is dropped, but requestMode has already been set to
        // 1.
        if (loading) {
            return;
        }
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

    public void onLoadError(int code, String msg, int size) {
        loading = false;
        // A failed first page with no rows gets the failure view, which can be tapped to retry;
        // otherwise the loading view is hidden and the rows stay.
        if (page == 1 && size == 0) {
            loadingView.showFailed();
        } else {
            loadingView.hideLoading();
        }
    }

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

    public void completeRequest() {
        // Clearing loading here lets the next pull-to-refresh go through.
        loading = false;
        if (requestMode == 1) {
            recyclerView.refreshComplete();
        }
        if (noMoreFlag == 1) {
            recyclerView.setNoMore(true);
        } else if (requestMode == 2) {
            recyclerView.loadMoreComplete();
        }
        // With requestMode back at 0, a later updateLoadState with no new gesture treats the
        // result as a first load.
        requestMode = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paging is reset so that a recreated view starts again from page 1 with more pages
        // allowed.
        resetPaging();
        if (recyclerView != null) {
            recyclerView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_view:
                // Retry from the failure view: the loading state is restored and paging reset
                // before loadData fetches page 1.
                loadingView.resetToLoading();
                resetPaging();
                loadData();
                break;
        }
    }

    public int getLayoutId() {
        return R.layout.fragment_base_recycleview;
    }
}
