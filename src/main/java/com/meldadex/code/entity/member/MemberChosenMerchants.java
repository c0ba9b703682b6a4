/*
 * Plain data holder for one merchant entry in a member listing. It combines merchant identity, an
 * equity offer, location, prices and reservation details. The class has no behaviour, and every
 * field is public and assigned directly. Numeric codes such as equitiesClassifyCode, isInterested
 * and reserveStatus are kept as raw ints, so callers interpret them. All prices are strings, so
 * any arithmetic on them needs parsing first.
 */
package com.meldadex.code.entity.member;

public class MemberChosenMerchants {
    /**
     * 档期ID
     */
    public String hostEquitiesId;
    /**
     * 档期信息
     */
    public String hostInfoId;
    /***
     * 商家名称
     */
    public String hostName;
    /**
     * 商家主图
     */
    public String hotelmain;
    /**
     * 权益描述
     */
    public String equitiesDesc;
    /**
     * 权益类型
     */
    public int equitiesClassifyCode;
    /**
     * 权益名称
     */
    public String equitiesname;
    /**
     * 权益文案
     */
    public String equitiesCopywriting;
    /**
     * 权益图片
     */
    public String equitiesPic;
    /**
     * 是否已收藏
     */
    public int isInterested;

    /**
     * 区域
     */
    public String zoneName;
    /**
     * 商圈
     */
    public String businessesDistrictName;
    /**
     * 距离
     */
    public String distance;
    /**
     * 菜系
     */
    public String cuisineStyle;
    /**
     * 预约状态
     * 0 公式设置
     * 1 商家提供
     * 2 不支持预约
     */
    public int reserveStatus;
    /**
     * 预约标签
     * 当预约状态为公式设置时生效。
     */
    public String reserveTag;
    /**
     * 预约标签路由
     * 预约状态为公式时生效
     */
    public String reserveTagSchemeUrl;
    /***
     * 推荐语
     */
    public String hostHighlight;//商家亮点
    /**
     * VIP人均价
     */
    public String vipAvgPrice;
    /**
     * VIP价格
     */
    public String vipPrice;
    /**
     * 日常人均价
     */
    public String strRoomprice;
    /**
     * VIP价格
     */
    public String strVipPrice;

    public String hotelName;

    public String detailsInfo; //商家详细介绍
    public String roomPrice;
    public String reserveFavorite;
}
