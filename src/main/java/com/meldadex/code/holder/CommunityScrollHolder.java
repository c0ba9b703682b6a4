/*
 * Binds a list of ads to an auto-scrolling carousel and routes taps on it. bind stores the list
 * and the mode, shows or hides a spacer by mode, restarts the carousel with the new ads and
 * registers this holder as its item listener. A tap delivers a ScrollViewPosition whose
 * positionInAd indexes the stored list. That ad's scheme URL is opened, and a click event is
 * recorded when eventName is set.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.ScrollViewPosition;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.widget.view.ScrollView.AutoScrollView;
import com.meldadex.router.Router;

import java.util.List;

public class CommunityScrollHolder extends RecyclerView.ViewHolder implements ItemActionCallback {
    private AutoScrollView scroller;

    private List<Ad> ads;

    private int mode;
    private View scrollSpace;

    private String trackingKey;

    private String eventName;

    public CommunityScrollHolder(View itemView) {
        super(itemView);
        scroller = (AutoScrollView) itemView.findViewById(R.id.item_community_scroller);
        scrollSpace = itemView.findViewById(R.id.scrollSpace);
    }

    private void registerListener(ItemActionCallback callback) {
        scroller.setAutoPlay(true);
        scroller.setOnItemClickLister(callback);
    }

    public void bind(List<Ad> data, int mode) {
        this.ads = data;
        // Mode 0 hides the spacer and any other value shows it. mode is also passed to the
        // scroller and appears in one event value.
        if (mode == 0) {
            scrollSpace.setVisibility(View.GONE);
        } else {
            scrollSpace.setVisibility(View.VISIBLE);
        }
        this.mode = mode;
        // The running auto-scroll stops before the ads are swapped, and registerListener turns
        // auto-play back on afterwards.
        scroller.stopAutoScroll();
        scroller.setAdsAndScrollTo(data, mode);
        registerListener(this);
    }

    @Override
    public void onItemAction(View view, Object data) {
        if (!(data instanceof ScrollViewPosition)) {
            return;
        }
        if(ads == null || ads.isEmpty()) {
            return;
        }
        ScrollViewPosition position = (ScrollViewPosition) data;
        // positionInAd must be a valid index into the list stored by the latest bind.
        Ad ad = ads.get(position.positionInAd);
        if (ad != null) {
            trackBannerClick(view.getContext(), ad, position.positionInAd);
            Router.getInstance().open(view.getContext(), ad.schemeUrl, null);
        }
    }

    private void trackBannerClick(Context context, Ad ad, int index) {
        // With no event name the tap is still routed, but nothing is recorded.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (TextUtils.equals("booking_banner_click", eventName)) {
            // The value is "key,index,url". For example, trackingKey "home" and index 2 give
            // "home,2," followed by the scheme URL.
            StatisticsManager.getInstance().trackEventWithValue(context, eventName, trackingKey + "," + (index) + "," + ad.schemeUrl);
        } else if (TextUtils.equals("RS_operation_clk", eventName)) {
            // The value joins trackingKey, the literal "reserveBanner", the title, mode and the
            // scheme URL with commas.
            StatisticsManager.getInstance().trackEventWithValue(context, "RS_operation_clk",
                    trackingKey + "," + "reserveBanner" + "," + ad.title + "," + mode + "," + ad.schemeUrl);
        }
    }

    @Override
    public void showMessage(String msg) {


    }
}
