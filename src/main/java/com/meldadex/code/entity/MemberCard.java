/*
 * Serializable aggregate for a member card page. It holds the current city, a title, a Member info
 * block, filter conditions, a banner, a bundle, a quick menu list and an equities news list. Java
 * serialization of an instance succeeds only if every non-null nested object is Serializable as
 * well.
 */
package com.meldadex.code.entity;

import com.meldadex.code.entity.live.DiscoveryConfig;
import com.meldadex.code.entity.live.EquitiesUser;
import com.meldadex.code.entity.live.VipAds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberCard implements Serializable {
    public String currentCityId;
    public String cardTitle;
    public Member memberCenterInfo;
    public ArrayList<FilterKindThird> filterCondition;
    public VipAds bannerData;
    public AdsRow bundle;
    public List<DiscoveryConfig> fastMenuList;
    public List<EquitiesUser> equitiesNewsList;
}
