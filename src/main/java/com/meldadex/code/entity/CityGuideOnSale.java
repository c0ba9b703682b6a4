/*
 * Serializable on-sale item for the city guide, with an int discountCount and no subtitle or
 * distance field.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class CityGuideOnSale implements Serializable {
    public String id;
    public String title;
    public String description;
    public String avgPrice;
    public String cuisineStyle;
    public String picUrl;
    public int discountCount;
    public String businessDistrict;
    public String schemeUrl;
    public String tag;

    public int hostId;
    public String icon;
    public int type;
    public int subType;
}
