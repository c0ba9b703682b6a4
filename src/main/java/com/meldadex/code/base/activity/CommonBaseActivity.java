/*
 * Fixes the start-up order for subclass activities: after the parent's onCreate, the layout from
 * getLayoutId becomes the content view and only then initViews runs, so views can be found there.
 */
package com.meldadex.code.base.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;

import com.meldadex.code.activity.BaseActivity;

/**
 * Activity基类
 * 统一设置页面布局和初始化视图的流程
 */
public abstract class CommonBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置父视图，初化子视图
        setContentView(getLayoutId());
        initViews();
    }

    /**
     * 获取页面视图layout Id
     * @return layoutId
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 初始化布局视图
     */
    protected abstract void initViews();

}
