/*
 * Base for list pages on an XRecyclerView with an optional RepeatLoadingView, loaded through the
 * lazy-load flow. initView wires the list, its layout manager and the adapter from createAdapter;
 * fetchData and onRetry show the loading view and call the subclass requestData, and paging state
 * sits in protected fields for subclasses. The refresh and load-more callbacks of
 * XRecyclerView.LoadingListener are left to subclasses.
 */
package com.meldadex.code.base.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseListAdapter;
import com.meldadex.code.view.RepeatLoadingView;

/**
 * 封装这个列表是为了方便所有的RecyclerView列表和XRecyclerView
 *
 */
public abstract class BaseListFragment<D, VH extends RecyclerView.ViewHolder> extends BaseLazyLoadFragment implements View.OnClickListener,XRecyclerView.LoadingListener {
    //数据源
    protected BaseListAdapter<D, VH> adapter;

    //列表控件
    protected XRecyclerView recyclerView;

    //控制控件
    protected RepeatLoadingView loadingView;

    //列表当前页
    protected int currentPage = 1;

    //列表偏移量
    protected int offset = 0;

    //列表首页
    protected int firstPage = 1;

    /**
     * Cleared to null by resetPaging together with offset and firstPage; currentPage is not
     * touched there.
     */
    protected String lastKey;

    @Override
    protected void initView(View view) {
        // BindView
        recyclerView = (XRecyclerView) findView(R.id.recycler_view);
        loadingView = (RepeatLoadingView) findView(R.id.loading_view);
        if(loadingView!=null){
            loadingView.setOnFailedClickListener(this);
        }
        //适配器初始化以及recyclerview控件的初始化
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setHasFixedSize(true);//item改变时布局不会变化
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.shape_transparent);
        recyclerView.setLoadingListener(this);
        // initView runs on every onViewCreated, so each view creation replaces the adapter with a
        // new one from createAdapter.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
        currentPage = 2;
        requestData();
    }

    /**
     * 当刷新内容时，重置分页条件
     */
    protected void resetPaging() {
        firstPage = 1;
        offset = 0;
        lastKey = null;
    }

    protected abstract BaseListAdapter<D, VH> createAdapter();

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * 请求数据的方法
     *
     */
    protected abstract void requestData();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loading_view) {
            onRetry();
        }
    }

    /**
     * 如果加载失败，重新加载.
     */
    protected void onRetry() {
        // No null check: when reached through onClick, the click came from the loading view, so
        // loadingView is set.
        loadingView.showLoading();
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            // Runs after super.onDestroy has dropped the cached root; these fields still hold the
            // widgets to release.
            recyclerView.destroy();
        }
        if (loadingView != null) {
            loadingView.release();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_recycleview;
    }
}
