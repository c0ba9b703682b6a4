/*
 * Holds the travel section: a city name, two display flags, a hotel list and an open-VIP scheme.
 */
package com.meldadex.code.retrofitok.responseEntity;

import com.meldadex.code.entity.HotelPrivilegeEntity;

import java.util.List;

/**
 * 游城专享信息
 */

public class TravelPrivilegeEntity {
    private String cityName;
    private int vipChannelFlag;//游城vip 权益频道块 0 不显示 1 显示
    private int hotelEquityFlag;//酒店权益块 0 不显示 1 展示
    private List<HotelPrivilegeEntity> hotelList;
    private String openVipScheme;

    /**
     * Only the value 1 shows the block. 0, which is the int default when the flag is absent, and
     * any other value hide it.
     */
    public boolean hasVipGallery() {
        return vipChannelFlag == 1;
    }

    /**
     * Same rule for the hotel block: only 1 shows it.
     */
    public boolean hasHotelEquity() {
        return hotelEquityFlag == 1;
    }

    public List<HotelPrivilegeEntity> getHotelList() {
        return hotelList;
    }

    public String getOpenVipScheme() {
        return openVipScheme;
    }

    public String getCityName() {
        return cityName;
    }
}
