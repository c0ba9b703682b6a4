/*
 * Serializable hot-item record for the city guide. Names, price, cuisine, area, distance and
 * picture are strings; hostId, type and subType are ints.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class CityGuideHot implements Serializable {

    public String id;
    public String title;
    public String viceTitle;
    public String schemeUrl;
    public String avgPrice;
    public String cuisineStyle;
    public String picUrl;
    public String description;
    public String businessDistrict;
    public int hostId;
    public String icon;
    public String tag;

    public int type;
    public int subType;
    public String distance;
}
