package com.meldadex.code.entity;

/**
 * 酒店心愿单item实体
 */
public class HotelMyWish {

    /**
     * 1:进行中  2:待确认  3:已预定  4:已取消 5:审核未通过
     */
    public int status;
    public String statusLabel; //描述词
    public String bookNum; //预定间数
    public String dateTime;
    public String beginTime;//开始时间
    public String endTime; //结束时间

    public String maxPrice;
    public String minPrice;
    public String cityArea; //城市区域
}
