/*
 * Extends the base banner with inline video playback for ads whose linkType is 20. An item action
 * selects the ad, stops the pager's auto scroll, inflates a VideoPlayerCoverView from a ViewStub
 * on first use and plays the ad's link on the shared VideoPlayer singleton. Clicks on the cover
 * close the video, hand it to VideoActivity or open the ad's detail target through Router.
 * closeVideo resumes auto scroll when autoPlay is on and there is more than one ad. Detaching, or
 * becoming INVISIBLE while a video plays, releases the player.
 */
package com.meldadex.code.widget.view.ScrollView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckedTextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.VideoActivity;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.util.image.VideoPlayer;
import com.meldadex.code.view.VideoPlayerCoverView;
import com.meldadex.router.Router;

import java.util.List;

public class AutoScrollView extends BaseAutoScrollView implements View.OnClickListener, VideoPlayerCoverView.StatusListener {

    private VideoPlayerCoverView videoCover;
    /**
     * Ad whose video is on the cover; the cover's click handlers read its links, so it must be set
     * before they run.
     */
    public Ad selectedAd;

    public AutoScrollView(Context context) {
        super(context);
    }

    public AutoScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if(ads != null && ads.size() > 0) {
            // Pager positions map onto the list modulo its size, so with 3 ads page 7 shows the
            // title of ad 1.
            Ad item = ads.get(position % ads.size());
            if (item != null) {
                titleView.setText(item.title);
            }
        }
    }

    @Override
    public void stopAutoScroll(){
        if(viewPager == null) return;
        viewPager.stopAutoScroll();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.item_player_video_image_close:{
                closeVideo(true);
                selectedAd = null;
                break;
            }
            //查看全屏
            case R.id.item_player_video_image_fullScreen:{
                // A finished video is not handed off to full screen.
                if (VideoPlayer.getInstance().isCompleted()) {
                    return;
                }
                // Pauses instead of releasing the shared player, then launches VideoActivity with
                // isContinue set.
                closeVideo(false);
                Intent intent = new Intent(getContext(), VideoActivity.class);
                intent.putExtra("webUrl", selectedAd.linkUrl);
                intent.putExtra("isContinue", true);
                if (!TextUtils.isEmpty(selectedAd.schemeUrl))
                    intent.putExtra("schemaUrl", selectedAd.schemeUrl);
                getContext().startActivity(intent);
                break;
            }
            //查看详情
            case R.id.item_player_video_lab:{
                try {
                    // The video is closed and selectedAd cleared only after Router.open returns;
                    // if parsing or routing throws, the exception is printed and the video stays
                    // open.
                    String target = Uri.parse(selectedAd.schemeUrl).getQueryParameter("target");
                    Router.getInstance().open(view.getContext(), target, null);
                    closeVideo(true);
                    selectedAd = null;
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(this.ads == null) return;
        int adSize = this.ads.size();
        if(viewPager == null || adSize < 2) {
            return;
        } else {
            // On reattach, the indicator for the current page is checked again and indicator 0,
            // which buildIndicators checks by default, is unchecked. With 3 ads and current item
            // 5, index 2 is checked and 0 cleared; when the index is 0, nothing changes.
            int index = viewPager.getCurrentItem() % adSize;
            CheckedTextView ctv = (CheckedTextView) indicatorGroup.findViewById(index);
            if (ctv != null && index > 0) {
                ctv.setChecked(true);
                setIndicatorChecked(0, false);
            }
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
        // Only INVISIBLE is handled; the video is released only if an ad is selected, the cover
        // holds a video and the play state is not -1.
        if(visibility == INVISIBLE) {
            if(selectedAd == null || videoCover == null) return;
            if (videoCover.hasVideo() && -1 != VideoPlayer.getInstance().getPlayState()) {
                closeVideo(true);
            }
        }
    }

    public void closeVideo(boolean isRelease) {
        // true releases the shared player; false only pauses it, as the full-screen hand-off
        // needs.
        if (isRelease) {
            VideoPlayer.getInstance().release();
        } else {
            VideoPlayer.getInstance().pause();
        }
        if (videoCover != null){
            videoCover.setVisibility(GONE);
            videoCover.removeVideo();
        }
        // Auto scroll resumes only with autoPlay on and more than one ad, matching the base
        // class's single-ad rule.
        if (this.autoPlay && ads.size() != 1) {
            viewPager.startAutoScroll();
        }
    }

    @Override
    public void onCloseRequested() {
        closeVideo(true);
    }

    //处理特定ad类型的点击
    @Override
    public void onItemAction(View view, Object object) {
        if(!(object instanceof Ad))
            return;
        // A new ad is accepted only when the shared player has completed or is neither active nor
        // pending, so taps during a running video are ignored.
        if(VideoPlayer.getInstance().isCompleted() || !VideoPlayer.getInstance().isActiveOrPending()) {
            selectedAd = (Ad)object;
        } else {
            return;
        }

        // Only linkType 20 opens the video cover; other ads stay selected without playback.
        if(selectedAd.linkType != 20)
            return;

        viewPager.stopAutoScroll();
        if (videoCover == null) {
            // The stub is inflated once, and the cover is registered as the player's listener only
            // then; later plays reuse the cover and just show it again.
            ViewStub stub = (ViewStub) findViewById(R.id.scroll_video_stub);
            videoCover = (VideoPlayerCoverView) stub.inflate();
            videoCover.setOnClickListener(this);
            videoCover.setStatusListener(this);
            VideoPlayer videoPlayer = VideoPlayer.getInstance();
            videoPlayer.setListener(videoCover);
        } else {
            videoCover.setVisibility(VISIBLE);
        }
        videoCover.showVideo();
        VideoPlayer.getInstance().playUrl(getContext().getApplicationContext(), selectedAd.linkUrl, selectedAd.id);
        videoCover.setDetailIconStatus(selectedAd.schemeUrl);
    }

    //恢复视频播放
    public void resumeVideo() {
        // Nothing resumes without a cover or while the cover already holds a video.
        if(videoCover == null || videoCover.hasVideo()) {
            return;
        }
        if (null != videoCover) {
            videoCover.setVisibility(VISIBLE);
        }
        if (this.autoPlay && ads.size() != 1) {
            viewPager.stopAutoScroll();
        }
        videoCover.showVideo();
        VideoPlayer.getInstance().play();
        videoCover.startProgress();
    }

    public void setAdsAndScrollTo(List<Ad> ads, int index) {
        setDatas(ads);
        if(pagerAdapter != null) {
            // setDatas ignores a null or empty list, in which case the adapter may not exist yet
            // and the start index is skipped.
            pagerAdapter.setStartPosition(index);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_video_scroll;
    }
}
