/*
 * Builds a header view around an auto-scrolling banner strip and handles banner taps by recording
 * a statistic and opening the banner's scheme URL through the router. The holder stores itself as
 * the header view's tag, so create() hands back the same holder when a list passes a recycled
 * view. bindAds stores the ad list that onItemAction later indexes by the tapped position. Call
 * setEventInfo before taps happen if they should be tracked, since trackBannerClick reads eventKey
 * and eventPrefix.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.ScrollViewPosition;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.widget.view.ScrollView.AutoScrollView;
import com.meldadex.router.Router;

import java.util.List;

public class CommunityHeaderHolder implements ItemActionCallback {

    public View headerView;
    private AutoScrollView scroller;
    private View spaceView;
    private List<Ad> ads;
    private String eventKey, eventPrefix;
    private int pageIndex;

    /**
     * Reuses the holder kept in a recycled view's tag; otherwise it inflates a new one, and
     * passing -1 makes the constructor fall back to the default header layout.
     */
    public static CommunityHeaderHolder create(View convertView, ViewGroup parent) {
        if (convertView == null) {
            return new CommunityHeaderHolder(parent, -1);
        } else {
            return (CommunityHeaderHolder) convertView.getTag();
        }
    }

    public static CommunityHeaderHolder create(View convertView, ViewGroup parent, @LayoutRes int layout) {
        if (convertView == null) {
            return new CommunityHeaderHolder(parent, layout);
        } else {
            return (CommunityHeaderHolder) convertView.getTag();
        }
    }

    /**
     * Any layout id of zero or below selects item_community_header. Setting the tag at the end is
     * what lets create() recover this holder from convertView.
     */
    private CommunityHeaderHolder(ViewGroup parent, int layout) {
        if (layout <= 0) {
            headerView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_community_header, parent, false);
        } else {
            headerView = LayoutInflater.from(parent.getContext()).inflate(
                    layout, parent, false);
        }
        scroller = (AutoScrollView) headerView.findViewById(R.id.item_community_scroller);
        spaceView = headerView.findViewById(R.id.scrollSpace);
        headerView.setTag(this);
    }

    public void setEventInfo(String key, String catalog) {
        eventKey = key;
        eventPrefix = catalog;
    }

    private void setItemClickListener(ItemActionCallback itemActionCallback) {
        scroller.setAutoPlay(true);
        scroller.setOnItemClickLister(itemActionCallback);
    }

    /**
     * Page 0 hides the spacer and any other page shows it. Auto scroll is stopped before the new
     * ads are set. setItemClickListener then turns autoplay back on, so it resumes with the new
     * list.
     */
    public void bindAds(List<Ad> banners, int page) {
        ads = banners;
        if (page == 0) {
            spaceView.setVisibility(View.GONE);
        } else {
            spaceView.setVisibility(View.VISIBLE);
        }
        this.pageIndex = page;
        scroller.stopAutoScroll();
        scroller.setAdsAndScrollTo(banners, page);
        //处理点击事件
        setItemClickListener(this);
    }

    @Override
    public void onItemAction(View v, final Object object) {
        // Only ScrollViewPosition payloads are handled. positionInAd indexes the list stored by
        // bindAds, so it has to fall within that list's range.
        if (object instanceof ScrollViewPosition == false) return;

        if (ads == null || ads.isEmpty()) return;
        //点击banner统计
        ScrollViewPosition position = (ScrollViewPosition) object;
        Ad ad = ads.get(position.positionInAd);
        if (ad == null) return;
        trackBannerClick(v.getContext(), ad, position.positionInAd);
        Router.getInstance().open(v.getContext(), ad.schemeUrl, null);
    }

    /**
     * Only two event keys produce a record, and an empty or unmatched key records nothing. For
     * example, prefix "home" and position 2 give the value "home,2," followed by the scheme URL.
     * The second key also includes the title and the page index set by bindAds.
     */
    private void trackBannerClick(Context context, Ad ad, int position) {
        if (TextUtils.isEmpty(eventKey)) return;
        if (TextUtils.equals("booking_banner_click", eventKey))
            StatisticsManager.getInstance().trackEventWithValue(context, eventKey,
                    eventPrefix + "," + position + "," + ad.schemeUrl);
        else if (TextUtils.equals("RS_operation_clk", eventKey)) {
            StatisticsManager.getInstance().trackEventWithValue(context, "RS_operation_clk",
                    eventPrefix + ",reserveBanner," + ad.title + "," + pageIndex + "," + ad.schemeUrl);
        }
    }


    /**
     * Has an empty body, so messages sent through this callback are dropped.
     */
    @Override
    public void showMessage(String message) {
    }
}
