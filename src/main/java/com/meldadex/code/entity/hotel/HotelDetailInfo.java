package com.meldadex.code.entity.hotel;

/**
 * Plain data holder filled from the server response for a hotel room.
 */
public class HotelDetailInfo {
    public String hostName; //酒店名称
    public String roomId; //房间Id
    public int cancelRule;  //取消规则
    public String checkInTime; //入住时间
    public String checkOutTime; //离店时间
    public String roomName; //房间名称
    public String roomTags; //房间标签
    public int invoiceFlag; //是否有发票
    public String schemeUrl; //海螺Scheme
    public String hostId;// 酒店ID
    public String momRoomName;//原始房型名称
}
