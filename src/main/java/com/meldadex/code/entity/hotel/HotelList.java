/*
 * Holds hotel lists for one city plus a flag and a scheme address. Its one method tells whether
 * the guess-you-like section has content.
 */
package com.meldadex.code.entity.hotel;

import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.HotelPrivilegeEntity;

import java.util.ArrayList;

public class HotelList {


    public ArrayList<HotelPrivilegeEntity> hotList; // 推荐酒店list
    public ArrayList<HotelPrivilegeEntity> guessLikeList;// 猜喜欢
    public String cityId;// 城市ID
    public AbstractList<HotelPrivilegeEntity> hotelPageList;
    public int hotelEquityFlag;

    public String openVipScheme;// 开通海螺的跳转地址

    /**
     * True only for a non-null list with at least one entry, so a null list and an empty list are
     * treated alike.
     */
    public boolean hasGuessULike() {
        return guessLikeList != null && guessLikeList.size() > 0;
    }
}
