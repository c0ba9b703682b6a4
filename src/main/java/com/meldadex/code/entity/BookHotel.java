package com.meldadex.code.entity;

import com.meldadex.code.entity.hotel.HotelPrice;

import java.util.ArrayList;

public class BookHotel {
    public String roomInfoId; // 房间信息id

    public int maxReserveNumber; // Int 必有字段 备注: 最多可预定的房间数
    public int maxReserveDay;// (Int, optional): 一个房间最多预定的天数
    public String servicePrice;// 服务费
    public int isVip; // 是否是vip (Int, optional):0:普通 1:惠姬 2:顶级
    public int hotelUseCount;//客栈优惠券套数
    public ArrayList<HotelPrice> priceList;// 价格列表，
    public String cardId;//预约有礼卡
    /**
     * 1 means online payment and 0 means payment at the store. This is separate from payType.
     */
    public int payMode;// int 没有 1线上支付，0到店支付
    public int expressFee; //int 没有 到店支付快递费
    public String hotelCouponLabel;//String 没有 酒店优惠卷使用提示，
    public String shopPayLabel;//String 没有 到店支付提示
    public String onlinePayLablel;//String 没有 线上支付提示
    /**
     * 0 means no permission.
     */
    public int payType;//payType(Int, optional): 0 没有权限 1 货到付款 2平台支付
    public int expressFlag;//expressFlag(Int, optional): 0 提示到店 1提示到店加快递费
    public int fillNameType; // 0 国内 1 国外

    /**
     * Only fillNameType 1 counts as overseas; 0 and any other value are treated as domestic.
     */
    public boolean isOverSeaHotel() {
        return 1 == fillNameType;
    }
}
