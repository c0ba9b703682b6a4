/*
 * Holds the hotel feature section: city and title text, plus two banner lists and a star-level
 * list. Each list getter may return null. The three is...Empty methods treat a null list and an
 * empty list alike, so a caller can test one condition before reading a list.
 */
package com.meldadex.code.retrofitok.responseEntity;

import java.util.List;

/**
 * 权益列表 -> 酒店特色
 */

public class NewHotelEntity {

    private String cityName; // 城市名
    private String searchButtonName; // 去往搜索页面，搜索框占位文字
    private String topTitle; // banner上方的标题
    private String bottomTitle; // banner下方的标题
    private String cityId; // 跳转酒店字典页面的城市id

    private List<NewHotelItemEntity> topBannerList;
    private List<NewHotelItemEntity> bottomBannerList;
    private List<HotelStarLevelEntity> starLevelList;

    public String getCityName() {
        return cityName;
    }

    public String getSearchButtonName() {
        return searchButtonName;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    public String getCityId() {
        return cityId;
    }

    public List<NewHotelItemEntity> getTopBannerList() {
        return topBannerList;
    }

    public List<NewHotelItemEntity> getBottomBannerList() {
        return bottomBannerList;
    }

    public List<HotelStarLevelEntity> getStarLevelList() {
        return starLevelList;
    }

    /**
     * Example: a null list gives true, an empty list gives true, and one banner gives false.
     */
    public boolean isTopBannersEmpty() {
        return topBannerList == null || topBannerList.size() == 0;
    }

    /**
     * Same null-or-empty rule as the top banners, applied to bottomBannerList.
     */
    public boolean isBottomBannersEmpty() {
        return bottomBannerList == null || bottomBannerList.size() == 0;
    }

    /**
     * Same rule again for starLevelList, so a missing star section and an empty one are handled
     * the same way.
     */
    public boolean isHotelStarsEmpty() {
        return starLevelList == null || starLevelList.size() == 0;
    }
}
