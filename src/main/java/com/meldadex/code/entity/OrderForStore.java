/*
 * Amounts for one store order, all held as Strings alongside hostId and subscribeId.
 */
package com.meldadex.code.entity;

public class OrderForStore {

    public String hostId;
    public String subscribeId; //订单id
    public String totalPayAmount;// 总订单价格
    public String discountAmount; //减免的钱
    public String actualPayAmount; //（实付是）
    public String unDiscountAmount;//活动外的商品价格


}
