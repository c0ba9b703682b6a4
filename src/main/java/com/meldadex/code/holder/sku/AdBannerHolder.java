/*
 * Binds a list header that holds an auto-scrolling ad banner and a search entry. bindAds stores
 * the ad list, shows or hides the banner and a spacer, restarts the scroller at the given index
 * and registers this holder as the scroller's click callback. onItemAction then looks up the
 * tapped ad in that stored list, opens its scheme through the router and records a click event.
 * The search entry opens the search screen with whatever URL was last passed to setSchemeUrl; it
 * is read at tap time, so setSchemeUrl may come before or after bindAds.
 */
package com.meldadex.code.holder.sku;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.SkuSearchActivity;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.ScrollViewPosition;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.AdWebViewManager;
import com.meldadex.code.widget.view.ScrollView.AutoScrollView;
import com.meldadex.router.Router;

import java.util.List;

public class AdBannerHolder extends RecyclerView.ViewHolder implements ItemActionCallback {

    private AutoScrollView adScroller;
    /**
     * The list from the last bindAds; onItemAction indexes into it, so it must be the same list
     * the scroller shows.
     */
    private List<Ad> ads;
    private TextView searchText;
    private View scrollSpace;
    private String searchKeyword;
    /**
     * Read only when the search entry is tapped, so the latest value wins.
     */
    private String schemeUrl;

    public AdBannerHolder(View itemView) {
        super(itemView);

        adScroller = (AutoScrollView) itemView.findViewById(R.id.item_community_scroller);
        searchText = (TextView) itemView.findViewById(R.id.sku_search_tv);
        scrollSpace = itemView.findViewById(R.id.scrollSpace);
    }

    public void bindAds(List<Ad> list, int showIndex) {

        ads = list;
        // The spacer is hidden only when the banner starts at index 0; any other start index shows
        // it.
        if (showIndex == 0){
            scrollSpace.setVisibility(View.GONE);
        }else {
            scrollSpace.setVisibility(View.VISIBLE);
        }

        // A null or empty list hides the banner, and auto-scroll is not touched.
        if (list == null || list.size() == 0) {
            adScroller.setVisibility(View.GONE);
        } else {
            adScroller.setVisibility(View.VISIBLE);
            // Auto-scroll is stopped before the new list and start index are set, then turned back
            // on, so playback restarts with the new content.
            adScroller.stopAutoScroll();
            adScroller.setAdsAndScrollTo(list, showIndex);
            adScroller.setAutoPlay(true);
            adScroller.setOnItemClickLister(this);
        }

        // When no keyword is set, the search text keeps whatever it already shows.
        if (!StringUtils.isEmpty(searchKeyword)) {
            String searchHint = String.format(itemView.getContext().getString(R.string.search_sub_hint), searchKeyword);
            searchText.setText(searchHint);
        }

        // Each bind sets a new listener, replacing the previous one.
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = v.getContext();
                if (context != null) {
                    Intent toSearch = new Intent(context, SkuSearchActivity.class);
                    toSearch.putExtra("schemeUrl", schemeUrl);
                    context.startActivity(toSearch);
                }
            }
        });
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    @Override
    public void onItemAction(View view, Object model) {

        // Clicks whose model is not a ScrollViewPosition are ignored.
        if (!(model instanceof ScrollViewPosition)) {
            return;
        }

        if (ads == null || ads.isEmpty()) {
            return;
        }
        ScrollViewPosition pos = ((ScrollViewPosition) model);
        // positionInAd is used directly as an index into ads; for example positionInAd 2 opens the
        // third ad.
        Ad ad = ads.get(pos.positionInAd);
        if (ad != null) {
            Router.getInstance().open(view.getContext(), ad.schemeUrl, null);
            //埋点
            StatisticsManager.getInstance().trackEventWithValue(view.getContext(), "booking_banner_click", pos.positionInAd + "," + ad.schemeUrl);
            // Only ads flagged actual also report a click to AdWebViewManager, with an empty
            // string and two zeros.
            if (ad.actual) {
                AdWebViewManager.getInstance().setAdClick(ad.id, "", 0, 0);
            }
        }
    }

    @Override
    public void showMessage(String msg) {

    }
}
