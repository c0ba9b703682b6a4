/*
 * One section of a city guide page. dataType picks which of the TYPE_ constants the section is,
 * and content holds its payload as an untyped Object that readers must cast. The class is
 * Serializable so sections can be passed whole, and toString prints every field.
 */
package com.meldadex.code.entity;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * desc : 城市导航data实体类
 */
public class CityGuide implements Serializable {

    // 首页解析列表type
    public static final int TYPE_PRIVILEGE_RESTAURANT = 1;
    public static final int TYPE_FAST_ENTRANCE = 2;
    public static final int TYPE_COFFEE = 3;
    public static final int TYPE_SPA = 4;
    public static final int TYPE_NEARBY_BUSINESS = 5; // 默认item类型 待定
    public static final int TYPE_DISCOUNTS = 13;  // 优惠券列表item类型
    public static final int TYPE_TICKET = 10;     // 票券列表item类型
    public static final int TYPE_HOTEL = 2;
    public static final int TYPE_LOCAL = 9;
    public static final int TYPE_RECHARGE = 15;
    public static final int TYPE_OTHER = 16;

    public int dataType;
    public String moreLink;
    public String publicityWord;
    public String title;
    public boolean isTabType;
    /**
     * Typed as Object, so serializing the section succeeds only when the actual payload is itself
     * Serializable.
     */
    public Object content;

    @NonNull
    @Override
    public String toString() {
        // Prints content through its own toString, so the output depends on the payload type.
        return "CityGuide{" +
                "dataType=" + dataType +
                ", moreLink='" + moreLink + '\'' +
                ", publicityWord='" + publicityWord + '\'' +
                ", title='" + title + '\'' +
                ", isTabType=" + isTabType +
                ", content=" + content +
                '}';
    }

    public static final int TYPE_TOP_AD = 100;    // 最顶部的网络图片  广告位
    public static final int TYPE_CITY_HEADLINES = 10; // 城市头条
    public static final int TYPE_OPERATION_AD = 101;
}
