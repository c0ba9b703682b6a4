/*
 * Shared screen for activities that show one list under a standard header. CommonActivity's
 * creation order runs the subclass's initViews first, then this class's initData, which binds the
 * header, loading view and XRecyclerView and attaches the adapter from createAdapter. After that,
 * onCreate marks a load as running and calls requestData. Pull-to-refresh, taps on the loading
 * view and retryLoad all go through onRefresh, which the loading flag gates so a new request
 * starts only when none is marked as running.
 */
package com.meldadex.code.activity.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseListAdapter;
import com.meldadex.code.view.RepeatLoadingView;

/**
 * 带列表View的activity
 * for: 列表ui布局基本相似的activity
 */
public abstract class CommonListActivity<D, VH extends RecyclerView.ViewHolder>
        extends CommonActivity
        implements XRecyclerView.LoadingListener {

    protected XRecyclerView recyclerView;
    protected RepeatLoadingView loadingView;
    protected TextView titleView;
    protected TextView rightTextView;
    protected ImageView infoImage;
    protected BaseListAdapter<D, VH> adapter;

    /**
     * Set true whenever a request starts, but nothing in this class sets it back to false. Until a
     * subclass does, onRefresh ignores every later pull and retry tap.
     */
    protected boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loading = true;
        if (loadingView != null) {
            loadingView.showLoading();
        }
        requestData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // initViews has already run when this executes, so subclass code there still sees
        // recyclerView, loadingView and adapter as null. Subclasses that override this method must
        // call super to get them.
        titleView = findViewById(R.id.header_txt_title);
        if (titleView != null) {
            titleView.setText(getTitleText());
        }
        rightTextView = findViewById(R.id.header_right_txt);
        infoImage = findViewById(R.id.header_info);
        // The layout must contain header_left_back, loading_view and recycler_view; otherwise
        // findViewById returns null and the calls on them throw. The title, right text and info
        // views are optional.
        findViewById(R.id.header_left_back).setOnClickListener(this);

        loadingView = findViewById(R.id.loading_view);
        loadingView.setOnFailedClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setHasFixedSize(true);

        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.shape_transparent);
        recyclerView.setLoadingListener(this);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            requestData();
        }
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.loading_view) {
            retryLoad();
        }
    }

    protected void retryLoad() {
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(recyclerView != null) {
            recyclerView.destroy();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_list;
    }

    protected abstract void requestData();

    @NonNull
    protected abstract String getTitleText();

    @NonNull
    protected abstract BaseListAdapter<D, VH> createAdapter();

}
