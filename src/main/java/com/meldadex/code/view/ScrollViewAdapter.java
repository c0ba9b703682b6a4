package com.meldadex.code.view;

import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.holder.ScrollerAdHolder;

import java.util.List;

import cn.trinea.android.view.autoscrollviewpager.RecyclingPagerAdapter;

/**
 * Endless pager of ad pictures for the auto-scrolling banners: page n shows ad
 * (n + startPosition) % size; taps and video-play taps go to the two callbacks.
 */
public class ScrollViewAdapter extends RecyclingPagerAdapter {
    private List<Ad> ads;
    private ItemActionCallback clickCallback, playCallback;
    private int cornerRadiusDp;
    private int startPosition;

    public ScrollViewAdapter(List<Ad> ads) {
        this.ads = ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
        notifyDataSetChanged();
    }

    public void setCornerRadiusDp(int cornerRadiusDp) {
        this.cornerRadiusDp = cornerRadiusDp;
    }

    public void setItemActionCallback(ItemActionCallback clickCallback, ItemActionCallback playCallback) {
        this.clickCallback = clickCallback;
        this.playCallback = playCallback;
        notifyDataSetChanged();
    }

    /** Makes page 0 show the ad at index. */
    public void setStartPosition(int index) {
        startPosition = index;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // Maps the page to an ad. Page 7 with start 2 and 3 ads gives 0. getCount is 0 for null or
        // empty ads, so this never divides by zero.
        int realPosition = (position + startPosition) % ads.size();
        ScrollerAdHolder holder = ScrollerAdHolder.obtain(convertView, container, clickCallback, playCallback, cornerRadiusDp);
        holder.bind(container.getContext(), ads.get(realPosition), 0, realPosition, null);
        return holder.itemView;
    }

    @Override
    public int getCount() {
        if (ads == null || ads.isEmpty()) return 0;
        // 500 pages give a loop that seems endless. A single ad gets one page, so it cannot be
        // swiped.
        return ads.size() == 1 ? 1 : 500;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so new ads,
        // callbacks or start position show at once.
        return POSITION_NONE;
    }
}
