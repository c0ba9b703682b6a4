/*
 * Holds one privilege card's hotel, location, price and tag text as public fields, and is
 * Serializable so it can be passed whole; there is no logic.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class HotelPrivilegeEntity implements Serializable {
    public String id;
    public String hotelTag;//酒店标签
    public String tag;//内容标签
    public String picUrl;//图片url
    public String schemeUrl;
    public String hostName;//酒店名称
    public String highlight;//家亮点
    public String category;//特权类型
    public String zoneName;//区域
    public String businessesDistrict;//商圈
    public String cityName;//城市
    /**
     * Prices are strings, with origPrice kept alongside a separate display string origPriceStr, so
     * no arithmetic is done on them here.
     */
    public String vipPrice;//Vip价格
    public String origPrice;//原价
    public String origPriceStr;//原价字符串
    public String equitiesName;//权益名称
    public boolean isHot;
    public String tags;
    public int indexTop;
    public int posOfGussULike;
    public boolean inGussULike;




}
