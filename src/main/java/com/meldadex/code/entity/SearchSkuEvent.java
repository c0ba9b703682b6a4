package com.meldadex.code.entity;

import java.util.ArrayList;
import java.util.List;

public class SearchSkuEvent extends BaseLists {
    public String id;
    public String hostName;
    public String district;
    public String businessesDistrict;//区域、商圈
    public String cityName;
    public String title;
    public String address;
    public String sPicUrl;
    public String picUrl;
    public String style;//演出
    public List<String> categorys;
    public String latitude;//纬度
    public String longitude;//经度
    public String distance;//距离
    public String priceStr;
    /**
     * 0 means it cannot be booked today, 1 means it can.
     */
    public int todayReserve;//标识今天是否可预约 0-不可预约，1-可预约
    public int isOnlineTimeNew;//是否是在线预约 0-非在线预约,1-在线预约
    public String dataType;//数据类型 0：演出项目，1：统一sku
    /**
     * Credits needed to book, kept as a String.
     */
    public String neededCredits;//预约需要的yc
    public int isInterested;//是否感兴趣状态 0 表示没有感兴趣，
    public int isHaveEquities;//是否有机会获得该权益 0 没有机会 1 有机会
    public String vipEqsTag; //vip权益文案，文案格式为：**小时
    public String duration; //演出时长
    public String hostId;
    public String linkUrl;
    public String tag;
    public String ageScope; //适龄范围/例 12-18岁适龄
    public int isFree; //是否免费 0收费 1免费
    /**
     * transient, so these display tags are filled on the client and never serialized.
     */
    public transient ArrayList<String> showTags; //列表展示标签

}
