package com.meldadex.code.entity;

import java.io.Serializable;

/**
 * Serializable so it can be stored in a Bundle or Intent. The codes for type and subType are
 * listed on those fields.
 */
public class NearbyDistrictAdEntity implements Serializable {
    public String id;
    public String adsName;
    /**
     *
     * 0=活动
     * 1=品类
     * 2=商家
     * 3=房间
     * 4=URL
     * 5=超级会B
     * 6=优惠套餐
     * 7=体验权益
     * 8=超级大额券
     * 10=APP二楼详情页
     * 11=APP二楼HTML详情页
     * 12=APP首页banner广告位
     * 13=APP通用h5广告位
     * 14=APP响应按钮跳转产品协议
     * 15=告诉常量
     * 16=APP疯抢广告位
     * 17=APP小图广告位
     * 20=直播
     * 25=体验产品
     * 26=超级惠/民宿
     * 29=开采日历/开采产品列表
     * 32=lbs地理围栏
     */
    public int type;
    /**
     * 0=常规商品券
     * 1=惠圈子
     * 3=文章
     * 5=课程
     */
    public int subType;
    public String title;
    public String viceTitle;
    public String picUrl;
    public String schemeUrl;
    public String tag;
    public boolean actual;

    /**
     * 1、目的地广告，2、周边广告
     */
    private int adsType;

    private int equityType;
}
