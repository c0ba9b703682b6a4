/*
 * Groups equities news entries, the last used equity and banner ads.
 */
package com.meldadex.code.entity.live;

import java.util.List;

public class VipScroll {
    public List<EquitiesUser> equitiesNewsList;
    public UsedEquities lastUsedEquities;
    public VipAds bannerData;
}
