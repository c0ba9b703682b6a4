package com.meldadex.code.entity;

/**
 * isExpired takes three values, 0, 1 or 2, so it cannot be treated as a boolean.
 */
public class WeedRecord {
    /**
     * 主持人名称
     */
    public String hostName;
    /**
     * 主持人图片
     */
    public String hostPicUrl;
    /**
     * 餐厅玩法
     */
    public String hostType;
    /**
     * 加入时间
     */
    public long weedTime;
    /**
     * 城市
     */
    public String city;
    /**
     * 商圈
     */
    public String businessDistrict;
    /**
     * 菜系
     */
    public String cuisineStyle;
    /**
     * 比餐单价
     */
    public String price;
    /**
     * 主持人跳转链接
     */
    public String hostSchemelUrl;
    /**
     * 主持人id
     */
    public String id;
    /**
     * GD Latitude
     */
    public String latitudeGD;
    /**
     * GD Longitude
     */
    public String longitudeGD;
    /**
     * 是否过期; 0：未过期，1：已过期，2：已删除
     */
    public int isExpired;


}
