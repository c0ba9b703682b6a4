/*
 * Fills a list row that holds an auto-scrolling ad banner, a search entry and a spacer. obtain
 * reuses the holder stored in a recycled view's tag. Callers set tracking info, the search hint
 * and the scheme URL, and then call bindAds. The holder registers itself as the banner's item
 * callback, so a tapped ad comes back to onItemAction, which records the click, opens the ad's
 * scheme URL and reports clicks on ads marked actual.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.SkuSearchActivity;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.ScrollViewPosition;
import com.meldadex.code.view.AdWebViewManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.widget.view.ScrollView.AutoScrollView;
import com.meldadex.router.Router;

import java.util.List;

public class ScrollerBannerHolder implements ItemActionCallback {

  public View itemView;
  private List<Ad> ads;
  private AutoScrollView scroller;

  private final TextView searchText;
  private View scrollSpace;
  private String schemeUrl;

  private String searchHint;
  private int sourceType;

  private String trackAction;
  private String trackPrefix;

  public static ScrollerBannerHolder obtain(View convertView, ViewGroup parent) {
    if (convertView == null) {
      return new ScrollerBannerHolder(parent, -1);
    } else {
      return (ScrollerBannerHolder) convertView.getTag();
    }
  }

  /**
   * obtain always passes -1, so the default item_scroller layout is used; any id at or below zero
   * falls back to it.
   */
  private ScrollerBannerHolder(ViewGroup parent, int layoutId) {
    if (layoutId <= 0) {
      layoutId = R.layout.item_scroller;
    }
    itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    scroller = (AutoScrollView) itemView.findViewById(R.id.item_community_scroller);
    searchText = (TextView) itemView.findViewById(R.id.sku_search_tv);
    scrollSpace = itemView.findViewById(R.id.scrollSpace);
    itemView.setTag(this);
  }

  public void setTrackInfo(String trackAction, String trackPrefix) {
    this.trackAction = trackAction;
    this.trackPrefix = trackPrefix;
  }

  /**
   * A source of 0 hides the spacer, and the value is kept as sourceType for the RS_operation_clk
   * event. Auto-scroll is stopped before new ads are set and then turned back on, so a reused
   * banner starts again on the new list. A null or empty list hides the banner.
   */
  public void bindAds(final List<Ad> ads, int source) {
    this.ads = ads;
    if (source == 0) {
      scrollSpace.setVisibility(View.GONE);
    } else {
      scrollSpace.setVisibility(View.VISIBLE);
    }
    this.sourceType = source;
    if (ads != null && ads.size() != 0) {
      scroller.setVisibility(View.VISIBLE);
      scroller.stopAutoScroll();
      scroller.setAdsAndScrollTo(ads, source);
      scroller.setAutoPlay(true);
      scroller.setOnItemClickLister(this);
    } else {
      scroller.setVisibility(View.GONE);
    }
    // The hint is read here, so setSearchHint must come before bindAds to take effect.
    if (!StringUtils.isEmpty(searchHint)) {
      String searchContent = String.format(itemView.getContext().getString(R.string.search_sub_hint), searchHint);
      searchText.setText(searchContent);
    }
    searchText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Context context = v.getContext();
        if (context != null) {
          Intent intent = new Intent(context, SkuSearchActivity.class);
          // schemeUrl is read when the search text is clicked, so setSchemeUrl still takes effect
          // after bind.
          intent.putExtra("schemeUrl", schemeUrl);
          context.startActivity(intent);
        }
      }
    });
  }

  @Override
  public void showMessage(String msg) {

  }

  @Override
  public void onItemAction(View itemView, Object data) {
    if (!(data instanceof ScrollViewPosition)) return;
    if (ads == null || ads.isEmpty()) return;
    ScrollViewPosition position = (ScrollViewPosition) data;
    Ad ad = ads.get(position.positionInAd);
    if (ad != null) {
      trackAdClick(itemView.getContext(), ad, position.positionInAd);
      Router.getInstance().open(itemView.getContext(), ad.schemeUrl, null);
      if (ad.actual) {
        AdWebViewManager.getInstance().setAdClick(ad.id, "", 0, 0);
      }
    }
  }

  /**
   * Only two action names record an event. For example, with booking_banner_click, prefix P and
   * position 2, the value is "P,2,<schemeUrl>". RS_operation_clk records
   * "P,reserveBanner,title,sourceType,schemeUrl", and any other non-empty action records nothing.
   */
  private void trackAdClick(Context context, Ad ad, int position) {
    if (TextUtils.isEmpty(trackAction)) {
      return;
    }
    if (TextUtils.equals("booking_banner_click", trackAction)) {
      StatisticsManager.getInstance().trackEventWithValue(context, trackAction,
          trackPrefix + "," + position + "," + ad.schemeUrl);
    } else if (TextUtils.equals("RS_operation_clk", trackAction)) {
      StatisticsManager.getInstance().trackEventWithValue(context, "RS_operation_clk", trackPrefix
          + ",reserveBanner," + ad.title + "," + sourceType + "," + ad.schemeUrl);
    }
  }

  public void setSearchHint(String searchHint) {
    this.searchHint = searchHint;
  }

  public void setSchemeUrl(String schemUrl) {
    schemeUrl = schemUrl;
  }
}
