/*
 * Defers a fragment's data fetch until its view exists and it is visible, as for ViewPager pages
 * built before they are shown. onViewCreated and setUserVisibleHint each set one flag and call
 * lazyLoad, which runs doLazyLoad only when both hold and nothing has loaded yet. onDestroyView
 * clears the flags so a rebuilt view loads again. With shouldLazyLoad returning false, fetchData
 * instead runs on every onViewCreated.
 */
package com.meldadex.code.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.util.StatLog;

/**
 * 这个Fragment主要是用于PagerAdapter的子页面或者需要懒加载的页面。
 * 页面可见后通过 {@link #fetchData()} 函数加载数据
 */
public abstract class BaseLazyLoadFragment extends BaseFragment {

    //false:初始化之后，数据尚未加载，true：数据已经加载

    private boolean loaded;
    /**
     * Set only on the lazy path; with lazy loading off it stays false.
     */
    private boolean viewCreated;
    //用户可见避免ViewPager预先加载界面
    protected boolean userVisible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logLifecycle("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logLifecycle("onViewCreated");
        if (shouldLazyLoad()) {
            viewCreated = true;
            lazyLoad();
        } else {
            fetchData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //标记是否可见
        userVisible = isVisibleToUser;
        if (shouldLazyLoad()) {
            if (userVisible) {
                logLifecycle("setUserVisibleHint-->可见");
                lazyLoad();
            } else {
                logLifecycle("setUserVisibleHint-->不可见");
            }
        }
    }

    protected abstract void fetchData();

    protected boolean shouldLazyLoad() {
        return true;
    }

    /**
     * 加载数据
     */
    protected void lazyLoad() {
        // Example: a preloaded page gets onViewCreated with userVisible false and waits; the later
        // setUserVisibleHint(true) passes all three checks and loads once, and further visible
        // hints find loaded already true.
        if (viewCreated && userVisible && !loaded) {
            loaded = true;
            logLifecycle("onLazyLoad");
            doLazyLoad();
        }
    }

    protected void doLazyLoad() {
        fetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logLifecycle("onDestroyView");
        // Resetting these flags means a recreated view loads again once the page is visible,
        // keeping the current visible hint.
        if (shouldLazyLoad()) {
            loaded = false;
            viewCreated = false;
            userVisible = getUserVisibleHint();
        }
    }

    @Override
    public void onDestroy() {
        logLifecycle("onDestroy");
        super.onDestroy();
    }

    private void logLifecycle(String event) {
        StatLog.logWithKey("lazy_load_life", event + "..." + this);
    }
}
