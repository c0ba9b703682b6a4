package com.meldadex.code.entity;

/**
 * vipType is an int code running from 1 to 3.
 */
public class YPassInfo {
    public int isVip; //是否会员 1是会员，0不是会员
    public String expireDate;//会员过期时间
    public String userPicUrl;
    public String cardPicUrl;//会员卡片url
    public String userName;
    public String vipTitle;//会员标题
    public String schemeUrl;//会员内容scheme
    public String button;//动态文案
    public int vipType;//1、牛图  2、飞机  3、火箭
}
