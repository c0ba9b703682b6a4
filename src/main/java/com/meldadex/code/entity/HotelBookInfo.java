/*
 * Groups seven strings for contact, time range, remark, SMS code and room id; Serializable, no
 * logic.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class HotelBookInfo implements Serializable{
	public String  contactName;
	public String  contactPhone;
	public String  bookBeginTime;
	public String  bookEndTime;
	public String  bookRemark;
	public String  smsCode;
	public String  roomInfoId;
}
