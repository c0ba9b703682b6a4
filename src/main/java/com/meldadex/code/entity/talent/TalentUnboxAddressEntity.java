/*
 * Data holder for one shop entry shown in a discovery post: id, type, cover image, member-equity
 * value, name, expiry flag, detail scheme, price, cuisine, city and business district. It exposes
 * only getters and has no setters or value-taking constructor. getGoodDesc joins three of the
 * fields into one display line.
 */
package com.meldadex.code.entity.talent;

import java.io.Serializable;

/**
 * 探店
 */

public class TalentUnboxAddressEntity implements Serializable {

    /**
     * 店ID
     */
    private int id;

    /**
     * 店类型
     */
    private String hostType;

    /**
     * 店铺封面图片URL
     */
    private String hostPicUrl;

    /**
     * 会员权益值
     */
    private String vipEquities;

    /**
     * 店铺名称
     */
    private String hostName;

    /**
     * 是否过期
     */
    private int isExpired;

    /**
     * 跳转详情scheme
     */
    private String hostSchemelUrl;

    /**
     * 店铺价格
     */
    private String price;

    /**
     * 菜系
     */
    private String cuisineStyle;

    /**
     * 所在城市
     */
    private String city;

    /**
     * 所在商圈
     */
    private String businessDistrict;

    public String getHostSchemelUrl() {
        return hostSchemelUrl;
    }

    public String getHostName() {
        return hostName;
    }

    public String getBusinessDistrict() {
        return businessDistrict;
    }

    public String getCity() {
        return city;
    }

    public String getPrice() {
        return price;
    }

    public String getHostPicUrl() {
        return hostPicUrl;
    }

    public String getVipEquities() {
        return vipEquities;
    }

    public String getHostType() {
        return hostType;
    }

    public int getId() {
        return id;
    }

    public int getIsExpired() {
        return isExpired;
    }

    public String getCuisineStyle() {
        return cuisineStyle;
    }

    // 价格 | 菜系 | 商圈
    public String getGoodDesc() {
        // Each null part becomes an empty string, but both " | " separators stay. For example,
        // price "88", a null cuisine and district "D" give "88 |  | D".
        return (price == null ? "" : price) + " | " + (cuisineStyle == null ? "" : cuisineStyle) + (" | ") + (businessDistrict == null ? "" : businessDistrict);

    }
}
