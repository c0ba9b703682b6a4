/*
 * Shows a list of ads in an auto-scrolling banner inside a recycler row, and reacts to taps and to
 * an outside switch. bindAds hands the list and a start position to the scroller. It then
 * registers the holder itself as the scroller's item-click callback, so onItemAction looks taps up
 * in the same stored list. onSwitchChanged pauses scrolling when the switch is checked and resumes
 * it when unchecked.
 */
package com.meldadex.code.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.callback.SwitchCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.ScrollViewPosition;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.widget.view.ScrollView.AutoScrollView;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;
import java.util.List;

public class AdBannerHolder extends RecyclerView.ViewHolder implements ItemActionCallback,SwitchCallback {
    private AutoScrollView scroller;
    private View scrollSpace;
    private List<Ad> ads;

    public AdBannerHolder(View itemView) {
        super(itemView);
        this.scroller = (AutoScrollView) itemView.findViewById(R.id.item_community_scroller);
        this.scrollSpace = itemView.findViewById(R.id.scrollSpace);

    }

    private void setItemClickListener(final ItemActionCallback onItemClickListener) {
        scroller.setAutoPlay(true);
        scroller.setOnItemClickLister(onItemClickListener);
    }

    public void bindAds(List<Ad> ads, int markPos) {
        // This is a reference comparison, so binding the very same list object again is skipped
        // and the scroller is not reset mid-scroll. A new list with equal contents still rebinds.
        if (this.ads == ads)
            return;

        this.ads = ads;

        // The spacer view is hidden only when the start position is 0; any other position shows
        // it.
        if (markPos == 0)
            scrollSpace.setVisibility(View.GONE);
        else
            scrollSpace.setVisibility(View.VISIBLE);

        // Scrolling stops before the new ads are loaded, and setItemClickListener then turns
        // auto-play back on.
        scroller.stopAutoScroll();
        scroller.setAdsAndScrollTo(ads, markPos);
        setItemClickListener(this);
    }

    @Override
    public void onItemAction(View v, Object object) {
        if (!(object instanceof ScrollViewPosition))
            return;
        if (null == ads || ads.isEmpty())
            return;

        ScrollViewPosition info = (ScrollViewPosition) object;

        // positionInAd indexes the stored list directly, so it must be within its bounds. The same
        // index is tracked as "ad_order" with the ad's scheme URL before the router opens that
        // URL.
        Ad ad = ads.get(info.positionInAd);
        if (null != ad) {
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("ad_order", info.positionInAd);
            params.put("url", ad.schemeUrl);
            StatisticsManager.getInstance().trackEventWithParams(v.getContext(), "city_ad_click", params);
            Router.getInstance().open(v.getContext(), ad.schemeUrl, null);
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onSwitchChanged(boolean checked) {
        if (scroller ==null)return;
        if (checked) {
            scroller.stopAutoScroll();
        } else {
            scroller.startAutoScroll();
        }
    }
}
