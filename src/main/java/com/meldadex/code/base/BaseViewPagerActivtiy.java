/*
 * Base screen that pairs a swipeable fragment pager with a tab strip, building everything in
 * onCreate. After setting the layout and wiring the back icon it runs the setupViewPager hook,
 * builds a ViewPageLiveFragmentAdapter over the fragment manager, tab layout and pager, and lets
 * the subclass fill it in bindAdapter. Each tab then gets an inflated custom view whose title and
 * indicator widths follow the text, and initContent runs last.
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

public abstract class BaseViewPagerActivtiy extends  BaseActivity implements View.OnClickListener{
    protected ScrollViewPager viewPager;
    protected TabLayout tabLayout;
    protected Context context;
    protected ViewPageLiveFragmentAdapter adapter;
    protected ImageView rightIcon;
    /**
     * Forwards clicks to onBackClick, which does nothing unless a subclass overrides it.
     */
    View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackClick();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        context = this;
        findViewById(R.id.header_left_back).setOnClickListener(this);
        rightIcon = (ImageView) findViewById(R.id.header_right_icon);

        viewPager = (ScrollViewPager)findViewById(R.id.live_viewpager);
        // Hook that runs after the pager is found but before the tab layout and adapter exist.
        setupViewPager();
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        adapter = new ViewPageLiveFragmentAdapter(getSupportFragmentManager(),tabLayout,viewPager);
        // bindAdapter adds the tabs that the loop below customizes.
        bindAdapter(adapter);
        for(int i = 0; i < tabLayout.getTabCount(); i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout, tabLayout, false);
            TextView tabTv = (TextView) relativeLayout.findViewById(R.id.tab_title);
            TextView tabIndicator = (TextView) relativeLayout.findViewById(R.id.tabIndicator);
            tabTv.setText(tab.getText());
            tab.setCustomView(relativeLayout);
            // Every tab is selected as it is built and none is re-selected afterwards, so the last
            // tab is current when initContent runs.
            tab.select();
            //setup tab indicator width:
            Paint paint = tabTv.getPaint();
            Rect bound = new Rect();
            int length = tab.getText().length();
            paint.getTextBounds(""+tab.getText(),0,length,bound);
            // Width is the measured text width plus 10 px; text measuring 60 px gives a 70 px
            // title and indicator.
            tabTv.setWidth(bound.width() + 10);
            tabIndicator.setWidth(bound.width() + 10);
        }
        // Runs after all tabs are customized.
        initContent();
    }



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

    protected void setupViewPager(){

    }

    protected abstract void initContent();

    /**
     * override in sub class.
     * setup adapter "Fragments and Fragment Name" here.
     * @param adapter
     */
    protected abstract void bindAdapter(ViewPageLiveFragmentAdapter adapter);

    /**
     * Empty by default.
     */
    public void onBackClick() {

    }
}
