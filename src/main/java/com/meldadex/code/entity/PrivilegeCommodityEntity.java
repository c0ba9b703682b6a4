package com.meldadex.code.entity;

import java.io.Serializable;

/**
 * 特权商品(餐厅/服务权益)卡片.
 */
public class PrivilegeCommodityEntity implements Serializable {
    /**
     * Prices stay strings and are not parsed here.
     */
    public String id;
    public String tag;//内容标签
    public String schemeUrl;
    public String picUrl;//图片url
    public String hostName;//商家名称
    public String objectName;//商品名称
    public String price;//价格
    public String avgPrice;//人均
    public String cuisineStyle;//菜系
    public String businessDistrict;//商圈
    public String businessesDistrict;//商圈
    public String highlight;//亮点
    public String equitiesName;//权益名称
    public String equitiesPic;//权益图片
    public String vipPrice;//会员价
    public String origPrice;//原价
    public String origPriceStr;//原价字符串
    /**
     * Int flag; 1 marks vipPrice as a starting price.
     */
    public int isRuleEquity;//1: 会员价为起价
    public int equityType;//权益类型
}
