/*
 * Holds one merchant entry of a filtered result list, extending BaseLists, as public fields with
 * no behaviour of its own.
 */
package com.meldadex.code.entity;

import java.util.ArrayList;

public class BusinessFilter extends BaseLists{


    public String picUrl;
    public String priceStr;
    public String recommendTitle;
    public String recommendSubHead;
    public String id;
    public String title;
    public String address;
    public String hostName;
    public String businessesDistrict;
    public String logoUrl;
    public String distance;
    public String packageIconUrl;//套餐icon
    public String packageDesc;
    public String highLigth;
    public String vipEqsTag;

    public String publicityWord;
    public String discountDesc;

    public String cuisineStyle;
    public String discountIconUrl;

    /**
     * Both commentTags, a plain array, and tagArr, an ArrayList, stay null until assigned.
     */
    public String[] commentTags;

    /** 用户是否感兴趣（1- 是 0-否 ）*/
    public int isInterested;

    /** 是否参加红包活动 */
    public int isJoinRedPacket;
    /** (1-已过期 0-未过期)  */
    public int isExpired;
    public String linkUrl;
    public int isHaveEquities;
    public ArrayList<String> tagArr;
    public String cityId;
    public String cityName;
    public String price;
    /**
     * categoryId is a String here, unlike the int categoryId in BusinessDetail.
     */
    public String categoryId;

}
