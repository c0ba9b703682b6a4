/*
 * Provides a generic TabLayout base in which each tab shows a view inflated from
 * getCustomViewLayoutId and filled by bindCustomView from an item of type T. The constructor hides
 * the built-in indicator and registers a listener that passes each selected or unselected tab's
 * custom view to the abstract onTabSelected and onTabUnselected hooks. setupWithViewPager links
 * pager and tabs in both directions. Subclasses build views with createCustomView, keep them in
 * customViews and set them on new tabs.
 */
package com.meldadex.code.widget.CustomTabLayout;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义View层次结构的选项卡
 */
public abstract class CustomViewTabLayout<T> extends TabLayout {

    /**
     * 保存已经生成的选项卡视图
     */
    protected List<View> customViews = new ArrayList<>();


    public CustomViewTabLayout(Context context) {
        this(context, null);
    }

    public CustomViewTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomViewTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupSelectionListener();
    }

    /**
     * Called from the constructor during superclass construction, so an override runs before the
     * subclass constructor body and its field initializers.
     */
    protected void setupSelectionListener() {
        this.addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                View view = tab.getCustomView();

                // Tabs without a custom view are skipped, so the hooks only receive non-null
                // views.
                if (view != null) {
                    CustomViewTabLayout.this.onTabSelected(view);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {

                View view = tab.getCustomView();

                if (view != null) {
                    CustomViewTabLayout.this.onTabUnselected(view);
                }
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });

        // 它描述了所选中tab的指示器高度
        // 设置为0，这样我们就可以自己控制指示器的高度了
        setSelectedTabIndicatorHeight(0);
    }

    protected abstract void onTabUnselected(View customView);

    protected abstract void onTabSelected(View customView);

    /**
     * 返回添加的选项卡集合
     *
     * @return customViews
     */
    public List<View> getCustomViewList() {
        return customViews;
    }


    /**
     * 根据传递过来的信息，生成一个布局
     *
     * @param item 选项卡模型信息
     * @return 构造的选项卡View
     */
    protected View createCustomView(T item) {
        // Inflated against this layout without attaching; TabLayout attaches the view once it is
        // set on a tab and the tab is added.
        View view = LayoutInflater.from(getContext()).inflate(getCustomViewLayoutId(), this, false);

        bindCustomView(view, item);

        return view;
    }

    /**
     * 获取展示这个选项卡的布局id
     */
    @LayoutRes
    protected abstract int getCustomViewLayoutId();

    /**
     * 生成选项卡完成后，调用这个方法
     * 将参数填充到view中
     */
    protected abstract void bindCustomView(View view, T item);


    @Override
    public void setupWithViewPager(@NonNull ViewPager viewPager) {
        // Pager-to-tab direction: a page change selects the tab at the same position, if one
        // exists.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);

                if (tab != null) {
                    tab.select();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tab-to-pager direction. Selecting the already selected tab fires a reselect, and setting
        // the page already shown fires no page change, so the two listeners do not call each other
        // in a loop.
        addOnTabSelectedListener(new PagerSyncListener(viewPager));
    }

    /**
     * While this listener is registered, the hooks run twice per selection change: once from here
     * and once from the constructor's listener. Hook implementations should therefore give the
     * same result when repeated.
     */
    public class PagerSyncListener implements OnTabSelectedListener {
        private final ViewPager viewPager;


        private PagerSyncListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());

            View view = tab.getCustomView();

            if (view != null) {
                CustomViewTabLayout.this.onTabSelected(view);
            }

        }

        @Override
        public void onTabUnselected(Tab tab) {

            View view = tab.getCustomView();

            if (view != null) {
                CustomViewTabLayout.this.onTabUnselected(view);
            }
        }

        @Override
        public void onTabReselected(Tab tab) {

        }
    }


}
