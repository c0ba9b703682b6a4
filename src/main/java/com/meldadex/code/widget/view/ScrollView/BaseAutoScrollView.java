/*
 * Builds a banner of ad pages on an AutoScrollViewPager, with an optional title and a row of
 * CheckedTextView indicators. The constructor reads the styled attributes, then inflates the
 * layout from getLayoutId, which subclasses override, and sizes the pager from the screen width.
 * setDatas creates the adapter on first use or swaps its list later, rebuilds the indicators and
 * applies the stored autoPlay setting. onPageSelected maps the pager position modulo the ad count
 * to move the checked indicator and update the title. Indicators are looked up by a view ID equal
 * to their index.
 */
package com.meldadex.code.widget.view.ScrollView;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.meldadex.code.R;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.ScrollViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseAutoScrollView extends LinearLayout implements ViewPager.OnPageChangeListener, ItemActionCallback {

    protected List<Ad> ads;

    protected TextView titleView;
    protected AutoScrollViewPager viewPager;
    protected ScrollViewAdapter pagerAdapter;
    protected RadioGroup indicatorGroup;

    protected int currentIndex;
    /**
     * Delay handed to the pager each time setAutoPlay runs with enough ads.
     */
    private long intervalMs = 5000; //轮播间隔
    private boolean showTitle; //是否显示banner标题
    protected boolean autoPlay;
    private float heightRatio; //高宽比例
    private boolean showIndicator; //是否显示指示器

    private ItemActionCallback itemClickListener;
    /**
     * Read only when setDatas first creates the adapter, so it must be set before the first data
     * load to take effect.
     */
    private int cornerRadiusDp;


    public BaseAutoScrollView(Context context) {
        this(context, null);
    }

    public BaseAutoScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAutoScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.autoScroller);
        showTitle = a.getBoolean(R.styleable.autoScroller_showTitle, false);
        heightRatio = a.getFloat(R.styleable.autoScroller_heightRatio, 0);
        showIndicator = a.getBoolean(R.styleable.autoScroller_indicatorEnabled, false);
        a.recycle();

        // initViews runs inside the base constructor, so a subclass's overrides of getLayoutId and
        // initViews run before that subclass's own field initializers.
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        viewPager = (AutoScrollViewPager) findViewById(R.id.scroll_vp);
        indicatorGroup = (RadioGroup) findViewById(R.id.scroll_indicator_rg);
        titleView = (TextView) findViewById(R.id.scroll_title_tv);

        RelativeLayout.LayoutParams lp;
        if(heightRatio == 0) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // For example, a 1080 px wide screen and a ratio of 0.5 give a 540 px tall pager; a
            // ratio of 0 keeps wrap_content instead.
            int height = (int) (StringUtils.getScreenWidth(getContext()) * heightRatio);
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }
        viewPager.setLayoutParams(lp);

        if(showTitle && titleView != null) {
            titleView.setVisibility(VISIBLE);
        }

        // Page selection drives indicator and title updates through onPageSelected.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }


    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        int cycleSize = this.ads.size();
        // The previous indicator is unchecked before currentIndex moves; with 3 ads, position 7
        // gives index 1.
        setIndicatorChecked(currentIndex, false);
        currentIndex = position % cycleSize; //position对数据条数取余得到currentIndex
        if(titleView != null) {
            titleView.setText(ads.get(currentIndex).title);
        }
        setIndicatorChecked(currentIndex, true);
    }

    public void setDataUrls(List<String> urls) {
        List<Ad> ads = new ArrayList<>();
        // A null or empty list returns before setDatas, so any earlier data stays shown.
        if (urls == null || urls.size() == 0) return;
        for (String path : urls) {
            ads.add(new Ad(path, false));
        }
        setDatas(ads);
    }

    public void setDatas(List<Ad> ads) {
        // Null or empty input is ignored and keeps the current list.
        if(ads == null || ads.size() == 0) return;
        this.ads = ads;
        if (pagerAdapter == null) {
            pagerAdapter = new ScrollViewAdapter(ads);
            pagerAdapter.setCornerRadiusDp(cornerRadiusDp);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setAds(ads);
            // A new list restarts indicator tracking at 0, matching buildIndicators, which checks
            // the first indicator.
            currentIndex = 0;
        }

        if(itemClickListener != null) {
            // Registered again on each load so the adapter always carries the stored listener.
            pagerAdapter.setItemActionCallback(itemClickListener, this);
        }

        if (ads.size() == 1) { //只有一张图片时不触发滑动逻辑
            viewPager.stopAutoScroll();
            clearIndicators();
        } else {
            // Reapplies the stored flag now that at least two ads exist, which also sets the
            // interval.
            setAutoPlay(this.autoPlay);
            buildIndicators(ads.size());
        }
        viewPager.setScanScroll(true);
    }

    public void setIndicatorChecked(int position, boolean isChecked) {
        if(indicatorGroup == null) return;
        // Indicators are found by ID, which buildIndicators sets to each index, so a position with
        // no matching indicator is silently ignored.
        CheckedTextView indChild = (CheckedTextView) indicatorGroup.findViewById(position);
        if (indChild != null) {
            indChild.setChecked(isChecked);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        // With fewer than two ads loaded, the call returns without storing the flag, so it
        // persists only when called after setDatas.
        if(ads == null || ads.size() <= 1) return;
        this.autoPlay = autoPlay;
        pagerAdapter.notifyDataSetChanged();
        viewPager.setInterval(intervalMs);
        if (autoPlay) {
            viewPager.startAutoScroll();
        }
    }

    public void startAutoScroll() {
        if(viewPager != null) {
            viewPager.startAutoScroll();
        }
    }
    public void stopAutoScroll(){
        if(viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    public void setOnItemClickLister(ItemActionCallback clickLister) {
        itemClickListener = clickLister;
        // Applies at once if the adapter exists; otherwise setDatas attaches the stored listener
        // later.
        if (pagerAdapter != null && clickLister != null)
            pagerAdapter.setItemActionCallback(clickLister, this);
    }

    /**
     * 清空图标指示器
     */
    private void clearIndicators() {
        if(indicatorGroup != null) indicatorGroup.removeAllViews();
    }

    /**
     * build指示器图标数目
     */
    protected void buildIndicators(int count) {
        // A count of one or less returns before clearing and leaves existing indicators in place;
        // setDatas clears them itself for a single ad.
        if (count > 1) {
            clearIndicators();
        } else return;	//小于两个时不设置指示器

        for (int i = 0; i < count; i++) {
            CheckedTextView ctv = new CheckedTextView(getContext());
            // The ID equals the index so setIndicatorChecked and onAttachedToWindow can find
            // indicators by position.
            ctv.setId(i);
            ctv.setText("");
            ctv.setCheckMarkDrawable(R.drawable.radiubutton);
            RadioGroup.LayoutParams rlp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                rlp.setMargins(getResources().getDimensionPixelSize(R.dimen.dimen13dp), 0, 0, 0);
            } else {
                ctv.setChecked(true);
            }
            ctv.setLayoutParams(rlp);
            if(indicatorGroup != null) indicatorGroup.addView(ctv);
        }
    }


    public void setViewCornersDp(int cornerRadiusDp) {
        this.cornerRadiusDp = cornerRadiusDp;
    }

    @Override
    public void onItemAction(View view, Object object) {

    }

    protected int getLayoutId() {
        return R.layout.view_base_scroll;
    }

    @Override
    public void showMessage(String msg) {

    }
}
