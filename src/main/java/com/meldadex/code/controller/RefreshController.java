/*
 * Drives paged loading for an XRecyclerView list and its loading view through three modes:
 * stopped, refreshing and loading more. The controller registers nothing on the list; its owner
 * calls refresh or loadMore, each of which passes the shared params map with a "page" key to
 * PageListener.onLoad. The owner then reports back with setPagingInfo followed by onLoadComplete
 * or onLoadFailed, which return the mode to stopped. The mode gates re-entry: loadMore runs only
 * when stopped, and the quiet refreshes are ignored while a refresh is running.
 */
package com.meldadex.code.controller;

import android.support.annotation.NonNull;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.HashMap;

/**
 * 列表页简化控制器，统一处理分页key和加载逻辑
 * 使用方式：new RefreshController 并设置setParams，设置refreshRecyclerView，设置emptyView,listener;
 * 初始状态直接调用refresh，加载成功调用onLoadComplete，加载失败onLoadFailed
 */

public class RefreshController {

    @NonNull
    private XRecyclerView recyclerView;
    @NonNull
    private RepeatLoadingView loadingView;
    //参数集合，该集合的page key将被自动维护，无需更新。page key 为 page
    private HashMap<String, String> extraParams;
    private PageListener listener;

    //静止、刷新、加载更多
    private static final int LOAD_STOP = 1;
    private static final int LOAD_REFRESH = 2;
    private static final int LOAD_MORE = 3;

    /**
     * 0 means more pages may follow; loadMore refuses any other value, and onLoadComplete shows
     * the no-more footer only for 1.
     */
    private int noMoreState = 0;
    /**
     * Sent unchanged by loadMore, so setPagingInfo must store the number of the page to fetch
     * next: refresh sends page=1, the caller stores 2 after the first page arrives, and the next
     * loadMore sends page=2.
     */
    private int page = 1;
    private String cursor;

    private int loadMode = LOAD_STOP;

    private int pageSize = 10;


    public RefreshController(@NonNull XRecyclerView refreshRecyclerView, @NonNull RepeatLoadingView emptyView, PageListener listener) {
        this.recyclerView = refreshRecyclerView;
        this.loadingView = emptyView;
        this.listener = listener;
        this.recyclerView.setLoadingMoreEnabled(true);
        this.recyclerView.setNoMore(false);
    }

    private void resetPage(HashMap<String, String> params) {
        page = 1;
        noMoreState = 0;
        cursor = null;
        if (params != null) {
            params.put("page", String.valueOf(page));
        }
    }

    /**
     * 加载成功
     */
    public void onLoadComplete() {
        // setPagingInfo must be called before this, because the no-more decision reads noMoreState
        // here.
        if (loadMode == LOAD_REFRESH) {
            recyclerView.refreshComplete();
        } else if (isLoadingMore()) {
            if (noMoreState == 1) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.loadMoreComplete();
            }
        }
        loadMode = LOAD_STOP;
        loadingView.hideLoading();
    }

    /**
     * 加载失败
     */
    public void onLoadFailed() {
        // page is left unchanged, so the next loadMore asks for the same page again.
        if (loadMode == LOAD_REFRESH) {
            recyclerView.refreshComplete();
            loadingView.showNotFound();
        } else if (loadMode == LOAD_MORE) {
            recyclerView.loadMoreComplete();
        }
        loadMode = LOAD_STOP;
    }

    /**
     * 刷新
     */
    public void refresh() {
        listener.onReset();
        loadMode = LOAD_REFRESH;
        resetPage(extraParams);
        loadingView.startLoading();
        listener.onLoad(extraParams);
    }

    /**
     * 刷新不弹loading
     */
    public void refreshQuietly(){
        if (loadMode != LOAD_REFRESH) {
            // onReset runs only when a load-more is cut short; from the stopped state the listener
            // is not reset before the new load.
            if (loadMode == LOAD_MORE) {
                listener.onReset();
            }
            resetPage(extraParams);
            loadMode = LOAD_REFRESH;
            listener.onLoad(extraParams);
        }
    }

    /**
     * 刷新带loading
     */
    public void refreshWithLoadingView(){
        if (loadMode != LOAD_REFRESH) {
            if (loadMode == LOAD_MORE) {
                listener.onReset();
            }
            resetPage(extraParams);
            loadingView.startLoading();
            loadMode = LOAD_REFRESH;
            listener.onLoad(extraParams);
        }
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // A call made during a refresh or another load-more is dropped.
        if (loadMode == LOAD_STOP) {
            if (noMoreState == 0) {
                loadMode = LOAD_MORE;
                if (extraParams != null) {
                    extraParams.put("page", String.valueOf(page));
                }
                listener.onLoad(extraParams);
            } else {
                recyclerView.setNoMore(true);
            }
        }
    }

    public void showEmptyOrError() {
        loadMode = LOAD_STOP;
        loadingView.showNoMatchResult();
    }

    /**
     * 设置分页数据
     *
     * @param noMoreState 是否有下一页
     * @param page        当前加载的是第几页
     */
    public void setPagingInfo(int noMoreState, int page, int pageSize, String cursor) {
        this.noMoreState = noMoreState;
        this.page = page;
        this.pageSize = pageSize;
        this.cursor = cursor;
    }

    public boolean isLoadingMore() {
        return LOAD_MORE == loadMode;
    }

    /**
     * The map is kept by reference, so "page" is written into the caller's own map; with null, no
     * page is written and onLoad receives null.
     */
    public void setParams(HashMap<String, String> params) {
        extraParams = params;
    }

    public int getPage() {
        return page;
    }

    public String getCursor() {
        return cursor;
    }

    public int getPageSize() {
        return pageSize;
    }

    public interface PageListener {

        void onReset();

        void onLoad(HashMap<String, String> params);

    }
}
