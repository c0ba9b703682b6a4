/*
 * Base for a tab-and-pager page: initView finds the ViewPager and TabLayout by subclass ids, links
 * them, sets the offscreen limit and attaches the adapter from createPagerAdapter. refreshPager
 * later has the subclass fill the pages through setupPages and then calls the onPagerReady hook.
 */
package com.meldadex.code.base.fragment;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.meldadex.code.adapter.pager.CommonViewPagerStateAdapter;

public abstract class BaseViewPagerFragment extends BaseFragment {
    //滑动界面Pager
    protected ViewPager viewPager;
    //Pager选项卡
    protected TabLayout tabLayout;
    //Pager适配器
    protected CommonViewPagerStateAdapter pagerAdapter;

    @Override
    protected void initView(View rootView) {
        viewPager= (ViewPager) findView(getViewPagerId());
        tabLayout= (TabLayout) findView(getTabLayoutId());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(getOffscreenPageLimit());
        //初始化完成后进入设置子界面
        if (pagerAdapter == null) {
            pagerAdapter = createPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * 刷新界面
     */
    protected void refreshPager() {
        // Does nothing until initView has found the pager.
        if (viewPager != null) {
            setupPages();
            onPagerReady();
        }
    }

    protected int getOffscreenPageLimit() {
        return 4;
    }

    @IdRes
    protected abstract int getTabLayoutId();

    @IdRes
    protected abstract int getViewPagerId();

    /**
     * 创建viewPager适配器
     */
    @NonNull
    protected abstract CommonViewPagerStateAdapter createPagerAdapter();

    /**
     * 设置子界面的内容
     */
    protected void onPagerReady() {

    }

    /**
     * 设置界面数据
     */
    protected abstract void setupPages();
}
