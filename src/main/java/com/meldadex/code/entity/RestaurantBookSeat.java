package com.meldadex.code.entity;

public class RestaurantBookSeat {
    /**
     * 1 when the current user is the merchant, 0 otherwise.
     */
    public int isHostOnWork;    //int  是否为商家 1-是 0-否
    public String seatBookingId;//  占位ID
    /**
     * The user who made the seat booking.
     */
    public LoginInfoBean user;        //对象 预约人
    public String roomMsg;      //String  包房信息第一段
    public String bookMsg;      //String  包房信息第二段
    public String contactName;  //String  联系人姓名
    public String contactPhone; //String  联系人电话
    public int reservePersons;  //  到店人数
    public String reserveTime;  //  到店时间

}
