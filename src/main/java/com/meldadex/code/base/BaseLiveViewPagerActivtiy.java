/*
 * Base screen that shows fragments in a swipeable pager with a tab strip above it. onCreate sets
 * the layout, wires the back icon, finds the pager, runs the onPreInit hook, then builds a
 * ViewPageLiveFragmentAdapter over the fragment manager, tab layout and pager. Unless autoInitTabs
 * is set, initTabs runs at once: the subclass fills the adapter in bindAdapter, every resulting
 * tab gets an inflated custom view sized to its text, the first tab is selected and onTabsReady is
 * called.
 */
package com.meldadex.code.base;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.adapter.ViewPageLiveFragmentAdapter;
import com.meldadex.code.view.ScrollViewPager;

public abstract class BaseLiveViewPagerActivtiy extends BaseActivity implements View.OnClickListener{
    protected ScrollViewPager viewPager;
    protected TabLayout tabLayout;
    protected Context context;
    protected ViewPageLiveFragmentAdapter adapter;
    protected ImageView rightIcon;
    /**
     * While false, onCreate builds the tabs itself; a subclass that sets it true, for example in
     * onPreInit, must call initTabs later.
     */
    protected boolean autoInitTabs = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        context = this;
        findViewById(R.id.header_left_back).setOnClickListener(this);
        rightIcon = (ImageView) findViewById(R.id.header_right_icon);

        viewPager = (ScrollViewPager)findViewById(R.id.live_viewpager);
        // Runs after the pager is found but before the tab layout and adapter exist, and before
        // autoInitTabs is checked.
        onPreInit();
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        adapter = new ViewPageLiveFragmentAdapter(getSupportFragmentManager(),tabLayout,viewPager);
        if(!autoInitTabs){
            initTabs();
        }
    }

    protected void onPreInit(){}


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.header_left_back){
            goBack();
        }
    }


    public void goBack(){
        finish();
    }

    public int getLayoutId(){
        return R.layout.activity_live_sub_list;
    }

    protected int getTabLayoutId(){
        return R.layout.tab_new_layout;
    }


    protected void initTabs(){
        bindAdapter(adapter);
        // Loops over whatever tabs bindAdapter left in the tab layout; with none, only the
        // first-tab selection is skipped and onTabsReady still runs.
        for(int i = 0; i < tabLayout.getTabCount(); i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(getTabLayoutId(), tabLayout, false);
            TextView tabTv = (TextView) relativeLayout.findViewById(R.id.tab_title);
            // Hook to style the title before its text is set.
            onTabTitleViewCreated(tabTv);
            TextView tabIndicator = (TextView) relativeLayout.findViewById(R.id.tabIndicator);
            tabTv.setText(tab.getText());
            tab.setCustomView(relativeLayout);
            // Each tab is selected in turn as it is built, so the last one is left selected after
            // the loop.
            tab.select();
            //setup tab indicator width:
            Paint paint = tabTv.getPaint();
            Rect bound = new Rect();
            int length = tab.getText().length();
            paint.getTextBounds(""+tab.getText(),0,length,bound);
            // Title and indicator both get the measured text width plus 10 px; a title measuring
            // 80 px wide gives two 90 px views.
            tabTv.setWidth(bound.width() + 10);
            tabIndicator.setWidth(bound.width() + 10);
        }
        if(tabLayout.getTabCount() > 0){
            // Re-selects the first tab, since the loop left the last one selected.
            tabLayout.getTabAt(0).select();
        }
        onTabsReady();
    }

    /**
     * 在这里把栏目与fragment对应加入。
     * @param adapter
     */
    protected abstract void bindAdapter(ViewPageLiveFragmentAdapter adapter);

    protected abstract void onTabsReady();

    protected void onTabTitleViewCreated(TextView titleView){
    }
}
