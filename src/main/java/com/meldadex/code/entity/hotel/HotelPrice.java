package com.meldadex.code.entity.hotel;

/**
 * Prices are kept as strings exactly as the server formats them.
 */
public class HotelPrice {
    public String origPrice; //  门市价
    public String vipPrice; // 会员价格
    public String priceDate;//价格日期
    public String roomInfoId; // 房型ID
    public int status;//房间状态
}
