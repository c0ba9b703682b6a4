/*
 * Read-only list item for a hotel: image, name, city, district, road, tips and two price strings,
 * all set once in the constructor with getters and no setters.
 */
package com.meldadex.code.entity;

import java.util.List;

public class TravelPrivilegeListItemModel {
    private String mImgSrc;
    private String mHotelName;
    private String mCity;
    private String mDistrict;
    private String mRoad;
    private List<String> mTips;
    private String mCTripPrice;
    private String mVipPrice;

    /**
     * Takes eight arguments, seven of them strings, so swapping two strings still compiles; the
     * tips list is stored as passed, so later changes by the caller show through getTips.
     */
    public TravelPrivilegeListItemModel(String imgSrc, String hotelName, String city, String district, String road, List<String> tips, String cTripPrice, String vipPrice){
        mImgSrc = imgSrc;
        mHotelName = hotelName;
        mCity = city;
        mDistrict = district;
        mRoad = road;
        mTips = tips;
        mCTripPrice = cTripPrice;
        mVipPrice = vipPrice;
    }

    public String getImgSrc() {
        return mImgSrc;
    }

    public String getHotelName() {
        return mHotelName;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getRoad() {
        return mRoad;
    }

    public List<String> getTips() {
        return mTips;
    }

    public String getCTripPrice() {
        return mCTripPrice;
    }

    public String getVipPrice() {
        return mVipPrice;
    }
}
