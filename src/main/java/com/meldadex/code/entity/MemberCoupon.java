/*
 * Serializable coupon record for a member. The ids are ints, while status, sum, worth and expiry
 * are kept as strings and never parsed here.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

/**
 * 会员的会员卡券
 */
public class MemberCoupon implements Serializable {
    public int id;
    public int userVipEquitiesMapId;
    public int hostVipEquitiesId;
    public String equitiesName;
    public String equitiesDesc;
    public String equitiesPic;
    public String address;
    public String status;
    public String sum;
    public String equitiesWorth;
    public String expiryDate;//过期时间
    public String hostName;//餐厅名字
    public String cardStatusDisplay;//卡券显示的状态
    public String schemeUrl;
    public String shareRecordUrl;
}
