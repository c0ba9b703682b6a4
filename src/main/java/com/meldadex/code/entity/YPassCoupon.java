/*
 * A coupon record with an id, a tab index, a total count stored as an int, a remaining count
 * stored as a String, and display texts.
 */
package com.meldadex.code.entity;

public class YPassCoupon {

    public int id;
    public String surplus;//剩余张数
    public String title;
    public int count; //总张数
    public int tabIndex;
    public String subTitle;
    public String expiredDate;
}
