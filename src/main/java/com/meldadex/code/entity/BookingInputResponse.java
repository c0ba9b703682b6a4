/*
 * Holds the fields of a booking submission response, including the nested LoginInfoBean user info,
 * as plain public fields with no behaviour and no parcel support.
 */
package com.meldadex.code.entity;

public class BookingInputResponse {

	public String id;
	public String orderNumber;
	public String subscribeNum;
	public String status;
	public String eventInfoId;
	public String eventFieldId;
	public String beginTime;
	public String eventTitle;
	public String eventFieldTitle;
	public String eventAddress;
	public String neededCredits;
	public LoginInfoBean userInfo;
	public String totalPay;
	public String payType;

}
