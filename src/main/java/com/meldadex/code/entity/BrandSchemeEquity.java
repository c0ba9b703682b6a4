/*
 * Holds a single brand-equity order as received and converts it into a BrandEquity for the payment
 * flow.
 */
package com.meldadex.code.entity;

/**
 * 品牌权益单个订单
 */

public class BrandSchemeEquity {
	public String orderId;
	public String orderNum;
	public String orderCount;
	public String createTime;
	public String payAmount;
	public String vipPrice;
	public String orderDaysDispV2;
	public String supportAccountBalance;
	public String supportDiscount;
	public String accountBalance;
	public String subscribeType;
	public String schemeUrl;
	public String orderDaysDisp;
	public String remainPayTime;
	public String picUrl;

	/**
	 * Copies fields across under different names: orderDaysDisp becomes equitiesName,
	 * remainPayTime becomes expireTime, orderDaysDispV2 becomes orderDaysDisp, and orderCount
	 * becomes quantity. createTime is not copied, and BrandEquity fields with no source here stay
	 * null. Each call returns a new object.
	 */
	public BrandEquity parseToBrandEntity(){
		BrandEquity brandEquity = new BrandEquity();
		brandEquity.id = orderId;
		brandEquity.orderNumber = orderNum;
		brandEquity.payAmount = payAmount;
		brandEquity.quantity = orderCount;
		brandEquity.equitiesName = orderDaysDisp;
		brandEquity.expireTime = remainPayTime;
		brandEquity.supportAccountBalance = supportAccountBalance;
		brandEquity.supportDiscount = supportDiscount;
		brandEquity.accountBalance = accountBalance;
		brandEquity.subscribeType = subscribeType;
		brandEquity.schemeUrl = schemeUrl;
		brandEquity.orderDaysDisp = orderDaysDispV2;
		brandEquity.picUrl = picUrl;
		brandEquity.vipPrice = vipPrice;
		return brandEquity;
	}
}
