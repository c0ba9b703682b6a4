package com.meldadex.code.entity;

import java.util.List;

/**
 * Desc:预约订单
 */

public class OrderBookHotel {

    public String id;
    public String orderNumber;
    public int status;
    public String statusDesc;
    public String message;
    public String contactName;
    public String contactPhone;
    public String bookBeginTime;//预约开始时间
    public String bookEndTime;//预约结束时间
    public String hostId;//商店id
    public String hostInfoId;//房型id
    public String hostName;//门店name
    public String roomInfoId;//房型名称
    public String roomName;//房型name
    public String picUrl; //门店图片url
    /**
     * A String "1" or "0", not an int. Compare it as text.
     */
    public String noticeStatus; //1--通知介入 0--通知不介入
    public String noticeMessage; // statusDesc 说明文字
    /**
     * These are names held as a list. Its size gives the count of guests.
     */
    public List<String> contactNameList;//入住人数

    public String reserveNumber;// 预定通知号
    public String serviceNumber;// 服务号
    /**
     * Both cancelReasons and invoice belong to express orders.
     */
    public List<String> cancelReasons; // 早鸟惠取消原由列表--express
    //express field
    public InvoiceOrder invoice;// 发票信息
    public String bookRemark; // 订单备注
    public String reason;// 申请原因
}
