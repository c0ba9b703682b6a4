/*
 * Carousel widget that wraps an AutoScrollViewPager with an optional title and a row of indicator
 * dots. XML attributes set whether the title shows, whether dots are enabled, and a height ratio
 * that sizes the pager from the screen width. Data arrives through setDatas (or setDataUrls),
 * which creates or updates the adapter, decides between single-slide and scrolling modes and
 * rebuilds the dots. Page changes are reduced modulo the ad count to move the checked dot. Order
 * matters: the corner radius reaches the adapter only when the first data set creates it, and
 * setAutoScroll has no effect until at least two ads are present.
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

import java.util.ArrayList;
import java.util.List;

public class TopicAutoScrollView extends LinearLayout implements ViewPager.OnPageChangeListener, ItemActionCallback {
    // 自动滚动控件
    protected AutoScrollViewPager viewPager;
    // title textview
    protected TextView title;
    // indicator
    protected RadioGroup indicatorGroup;
    // 当前索引
    protected int currentPosition = 0;
    // 数据
    protected List<Ad> ads;
    // 是否自动滚动
    protected boolean autoScroll;
    // 标题
    private boolean showTitle;
    //比率
    private float heightRatio;
    // 间隔时间
    private long interval = 5000;
    // adapter
    protected ScrollTopicViewAdapter adapter;
    // OnItemClickListener
    private ItemActionCallback itemClickListener;
    // ImageView圆角dp值
    private int cornerRadius;
    // 是否显示指示小红点
    private boolean indicatorEnabled;
    // 手机屏幕宽度
    private int screenWidth;
    // 轮播view的高度
    private int viewHeight;
    public TopicAutoScrollView(Context context) {
        this(context, null);
    }


    public TopicAutoScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicAutoScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs may be null, in which case showTitle and indicatorEnabled default to false and
        // heightRatio to 0.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.autoScroller);
        // attribute indices within R.styleable.autoScroller
        showTitle = ta.getBoolean(R.styleable.autoScroller_showTitle, false);
        heightRatio = ta.getFloat(R.styleable.autoScroller_heightRatio, 0);
        indicatorEnabled = ta.getBoolean(R.styleable.autoScroller_indicatorEnabled, false);
        ta.recycle();
        initView();
    }

    protected void initView() {
        // attachToRoot is true, so the inflated layout becomes this view's child and the
        // findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_base_scroll, this, true);
        viewPager = findViewById(R.id.scroll_vp);
        indicatorGroup = findViewById(R.id.scroll_indicator_rg);
        title = findViewById(R.id.scroll_title_tv);
        RelativeLayout.LayoutParams params;
        // A ratio of 0 lets the pager wrap its content; otherwise the height is the screen width
        // times the ratio, for example 1080 px at ratio 0.5 gives 540 px, with the fraction
        // truncated by the int cast.
        if (heightRatio == 0) {
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            screenWidth = StringUtils.getScreenWidth(getContext());
            viewHeight = (int) (screenWidth * heightRatio);
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight);
        }
        viewPager.setLayoutParams(params);
        if (showTitle) {
            // The title view is looked up by id, so a missing view is tolerated and the title
            // simply stays as the layout defines it.
            if (title != null) {
                title.setVisibility(VISIBLE);
            }
        }
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions can exceed the ad count, so they are folded back into it; for example,
        // with 3 ads, page 7 becomes dot 1, dot currentPosition is unchecked and dot 1 is checked.
        int realPosition = position % ads.size();
        setIndicatorChecked(currentPosition, false);
        currentPosition = realPosition;
        setIndicatorChecked(currentPosition, true);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
    /**
     * 设置图片URL
     *
     * @param urls imageUrls
     */
    public void setDataUrls(List<String> urls) {
        List<Ad> ads = new ArrayList<>();
        // A null or empty list returns early and leaves the carousel's current content untouched.
        if (urls == null || urls.size() == 0) {
            return;
        }
        for (String url : urls) {
            ads.add(new Ad(url, false));
        }
        setDatas(ads);
    }

    /**
     * 设置Ad数据
     *
     * @param ads List<Ad>
     */
    public void setDatas(List<Ad> ads) {
        // Null or empty data is ignored, so the previous ads and adapter stay in place.
        if (ads == null || ads.size() == 0) {
            return;
        }
        this.ads = ads;
        // cornerRadius is read only when the adapter is first created; later calls swap the ads
        // and reset the dot index to 0.
        if (adapter == null) {
            adapter = new ScrollTopicViewAdapter(ads);
            adapter.setCornerRadiusDp(cornerRadius);
            viewPager.setAdapter(adapter);
        } else {
            adapter.setAds(ads);
            currentPosition = 0;
        }
        if (itemClickListener != null) {
            adapter.setClickListener(itemClickListener);
        }
        // One ad: auto scroll is stopped, setScanScroll is turned off and the dots are removed;
        // more than one re-enables setScanScroll, reapplies the stored auto-scroll flag and
        // rebuilds one dot per ad.
        if (ads.size() == 1) {
            viewPager.stopAutoScroll();
            viewPager.setScanScroll(false);
            // 清空indicator
            clearIndicator();
        } else {
            viewPager.setScanScroll(true);
            // The flag reapplied here is only ever set inside setAutoScroll when at least two ads
            // existed, so an earlier call made before data arrived leaves it false.
            setAutoScroll(autoScroll);
            createIndicators(ads.size());
        }
    }


    public void setIndicatorChecked(int position, boolean checked) {
        if (indicatorGroup == null) {
            return;
        }
        // Dots are looked up by id, which createIndicators sets to each dot's index; an
        // out-of-range position finds nothing and is ignored.
        CheckedTextView ctv = indicatorGroup.findViewById(position);
        if (ctv == null) {
            return;
        }
        ctv.setChecked(checked);
    }

    @Override
    public void onItemAction(View view, Object data) {

    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * 设置Auto模式
     *
     * @param autoScroll boolean
     */
    public void setAutoScroll(boolean autoScroll) {
        // With no data or a single ad, the whole call is ignored, including storing the flag.
        if (ads != null && ads.size() > 1) {
            this.autoScroll = autoScroll;
            adapter.notifyDataSetChanged();
            // The interval defaults to 5000 ms and is applied again on every call.
            viewPager.setInterval(interval);
            // Passing false stops any running auto scroll.
            if (autoScroll) {
                viewPager.startAutoScroll();
            } else {
                viewPager.stopAutoScroll();
            }
        }
    }

    /**
     * 设置 Item 点击监听
     *
     * @param clickLister OnItemClickLister
     */
    public void setOnItemClickLister(ItemActionCallback clickLister) {
        itemClickListener = clickLister;
        if (itemClickListener != null && adapter != null) {
            adapter.setClickListener(itemClickListener);
        }
    }

    /**
     * 清空指示器
     */
    private void clearIndicator() {
        if (indicatorGroup != null) {
            indicatorGroup.removeAllViews();
        }
    }

    /**
     * 创建indicator
     *
     * @param count int
     */
    protected void createIndicators(int count) {
        // A count of 0 or 1 returns without clearing, so any existing dots stay.
        if (count <= 1) {
            return;
        }
        clearIndicator();
        for (int i = 0; i < count; i++) {
            CheckedTextView ctv = new CheckedTextView(getContext());
            // The id equals the dot's index so setIndicatorChecked and onPageSelected can find it.
            ctv.setId(i);
            ctv.setText("");
            ctv.setCheckMarkDrawable(R.drawable.radiubutton);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            // Every dot after the first gets a left margin to space the row, and only the first
            // starts checked, which matches currentPosition being 0 after setDatas.
            if (i != 0) {
                lp.setMargins(getResources().getDimensionPixelSize(R.dimen.dimen13dp), 0, 0, 0);
            } else {
                ctv.setChecked(true);
            }
            ctv.setLayoutParams(lp);
            if (null != indicatorGroup) {
                indicatorGroup.addView(ctv);
            }
        }
    }

    /**
     * 设置Item Image的圆角 单位dp
     *
     * @param cornerRadiusDp imageView corner radius
     */
    public void setViewCornersDp(int cornerRadiusDp) {
        // Only stored; it takes effect when setDatas first creates the adapter, so it must be
        // called before the first data set.
        cornerRadius = cornerRadiusDp;
    }
}
