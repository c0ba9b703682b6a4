/*
 * Shows ads in an AutoScrollViewPager with page indicators and inline video playback for ads whose
 * linkType is 20. setAds sizes the pager for the ad count, starts or stops auto scroll, rebuilds
 * the indicators and hands the list to the adapter created in init; page selection then moves the
 * checked indicator by position modulo adCount. Item actions arrive in onItemAction, which
 * inflates a video cover from a ViewStub on first use and plays the link on the shared
 * VideoPlayer. Clicks on the cover close it, hand off to VideoActivity or open the detail target
 * through Router. Detaching or hiding the view releases the player.
 */
package com.meldadex.code.widget.view.ScrollView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.meldadex.code.R;
import com.meldadex.code.activity.VideoActivity;
import com.meldadex.code.adapter.CustomViewPagerAdapter;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.VideoPlayer;
import com.meldadex.code.view.VideoPlayerCoverView;
import com.meldadex.router.Router;

import java.util.List;

public class CustomAutoScrollView extends LinearLayout implements ViewPager.OnPageChangeListener,
        View.OnClickListener, ItemActionCallback, VideoPlayerCoverView.StatusListener{

    private AutoScrollViewPager viewPager;
    private CustomViewPagerAdapter pagerAdapter;
    private RadioGroup indicatorGroup;

    /**
     * Zero until setAds runs; drives the modulo in onPageSelected and whether closeVideo restarts
     * auto scroll.
     */
    private int adCount; //醒目广告数目
    /**
     * Index of the checked indicator; reset to 0 whenever the indicators are rebuilt.
     */
    private int currentIndex;
    /**
     * Ad chosen for video; the cover's click handlers read its links.
     */
    private Ad currentAd;
    private VideoPlayerCoverView videoCover;
    private int intervalMs = 5000; //醒目横幅滚动时间间隔

    public CustomAutoScrollView(Context context) {
        this(context, null);
    }

    public CustomAutoScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAutoScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_custom_ad, this, true);
        viewPager = (AutoScrollViewPager) findViewById(R.id.custom_view_pager);
        indicatorGroup = (RadioGroup) findViewById(R.id.custom_indicator);
        // The adapter is created once with this view, and setAds later only swaps its list.
        pagerAdapter = new CustomViewPagerAdapter(getContext(), this);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(this);
        // Has the pager pause its auto scroll while it is being touched.
        viewPager.setStopScrollWhenTouch(true);
    }

    //build指示器图标数目
    private void buildIndicators(int count) {
        // Tracking restarts at the first indicator, which is the one checked below.
        currentIndex = 0;
        indicatorGroup.removeAllViews();
        // Clearing comes first, so a single ad leaves an empty indicator group.
        if (count == 1) return;	//只有一个时不设置指示器
        for (int i = 0; i < count; i++) {
            CheckedTextView ctv = new CheckedTextView(getContext());
            ctv.setId(i);
            ctv.setText("");
            ctv.setCheckMarkDrawable(R.drawable.radio_button_bg);
            RadioGroup.LayoutParams rlp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                rlp.setMargins(getResources().getDimensionPixelSize(R.dimen.dimen6dp), 0, 0, 0);
            } else {
                ctv.setChecked(true);
            }
            ctv.setLayoutParams(rlp);
            indicatorGroup.addView(ctv);
        }
    }

    //填充广告数据
    public void setAds(List<Ad> ads) {
        if(ads == null || ads.size() == 0)
            return;
        adCount = ads.size();
        // Keeps every page alive offscreen; with 4 ads, 3 neighbors are retained.
        viewPager.setOffscreenPageLimit(adCount - 1);
        viewPager.setPageMargin(StringUtils.dpToPx(getContext(), 10.0F));
        // A single ad never auto scrolls; otherwise scrolling starts with the 5000 ms interval.
        if(adCount == 1) {
            viewPager.stopAutoScroll();
        } else {
            viewPager.startAutoScroll();
            viewPager.setInterval(intervalMs);
        }
        viewPager.setScanScroll(true);
        // Indicators are rebuilt, resetting currentIndex to 0, before the adapter receives the
        // list.
        buildIndicators(adCount);
        pagerAdapter.setAds(ads);
    }


    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Skipped for one ad or none, since no indicators exist then; with 4 ads, position 9
        // checks indicator 1.
        if(adCount > 1) {
            setIndicatorChecked(currentIndex, false);
            currentIndex = position % adCount;
            setIndicatorChecked(currentIndex, true);
        }
    }


    /**
     * 改变指定子项的选中状态
     */
    public void setIndicatorChecked(int position, boolean isChecked) {
        if(indicatorGroup == null) return;
        CheckedTextView indChild = (CheckedTextView) indicatorGroup.findViewById(position);
        if (indChild != null) {
            indChild.setChecked(isChecked);
        }
    }

    //处理特定ad类型的点击
    @Override
    public void onItemAction(View view, Object object) {
        if(!(object instanceof Ad))
            return;
        // Taps are ignored while the shared player is active or pending and has not completed.
        if(VideoPlayer.getInstance().isCompleted() || !VideoPlayer.getInstance().isActiveOrPending()) {
            currentAd = (Ad) object;
        } else {
            return;
        }

        // Only linkType 20 starts playback; other ads just become currentAd.
        if(currentAd.linkType != 20)
            return;

        viewPager.stopAutoScroll();
        // The stub is inflated once and the cover registered as the player's listener; later plays
        // reuse the cover and show it again.
        if (videoCover == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.item_stub_video);
            videoCover = (VideoPlayerCoverView) stub.inflate();
            videoCover.setOnClickListener(this);
            videoCover.setStatusListener(this);
            VideoPlayer videoPlayer = VideoPlayer.getInstance();
            videoPlayer.setListener(videoCover);
        } else {
            videoCover.setVisibility(VISIBLE);
        }
        videoCover.showVideo();
        VideoPlayer.getInstance().playUrl(getContext().getApplicationContext(), currentAd.linkUrl, currentAd.id);
        videoCover.setDetailIconStatus(currentAd.schemeUrl);
    }

    public void closeVideo(boolean isRelease) {
        // true releases the shared player; false only pauses it for the full-screen hand-off.
        if (isRelease) {
            VideoPlayer.getInstance().release();
        } else {
            VideoPlayer.getInstance().pause();
        }
        if (videoCover != null){
            videoCover.setVisibility(GONE);
            videoCover.removeVideo();
        }
        // Restarts whenever adCount is not 1, including 0 before any ads are set.
        if (adCount != 1) {
            viewPager.startAutoScroll();
        }
    }

    public void setAutoScroll(boolean isAuto) {
        if (viewPager == null) return;
        if(isAuto) {
            viewPager.startAutoScroll();
        } else {
            viewPager.stopAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeVideo(true);
    }

    //可见性改变，处理有关视频
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both INVISIBLE and GONE release the video, provided an ad was chosen, the cover holds a
        // video and the play state is not -1.
        if (visibility == INVISIBLE || visibility == GONE) {
            if(currentAd == null || videoCover == null) return;
            if (videoCover.hasVideo() && -1 != VideoPlayer.getInstance().getPlayState()) {
                closeVideo(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.item_player_video_image_close:{
                closeVideo(true);
                currentAd = null;
                break;
            }
            //查看全屏
            case R.id.item_player_video_image_fullScreen:{
                // A finished video is not sent to full screen.
                if (VideoPlayer.getInstance().isCompleted()) {
                    return;
                }
                // Pauses instead of releasing before VideoActivity starts with isContinue set.
                closeVideo(false);
                Intent intent = new Intent(getContext(), VideoActivity.class);
                intent.putExtra("webUrl", currentAd.linkUrl);
                intent.putExtra("isContinue", true);
                if (!TextUtils.isEmpty(currentAd.schemeUrl))
                    intent.putExtra("schemaUrl", currentAd.schemeUrl);
                getContext().startActivity(intent);
                break;
            }
            //查看详情
            case R.id.item_player_video_lab:{
                try {
                    // The cover is closed and currentAd cleared only after Router.open returns;
                    // any exception is printed and leaves the video showing.
                    String target = Uri.parse(currentAd.schemeUrl).getQueryParameter("target");
                    Router.getInstance().open(view.getContext(), target, null);
                    closeVideo(true);
                    currentAd = null;
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onCloseRequested() {
        closeVideo(true);
    }

    @Override
    public void showMessage(String msg) {

    }
}
