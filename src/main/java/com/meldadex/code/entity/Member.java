package com.meldadex.code.entity;

import java.io.Serializable;

/**
 * 云会员
 */
public class Member implements Serializable {

    public String vipType;//云会员的类型：FREE 免费，YEAR：包年
    public String vipNo;//云会员的卡号
    public String vipCardName; //会员卡名称
    public String vipIcon;//会员图标
    public String vipStyle;//会员背景样式
    public String vipTitle;//申请条件
    public String userExpireInfo;//显示会员的截至时间信息,如使用到期，剩余27天
    public String isExpireStr;//展示单位的过期时间
    /**
     * isExpired is 1 for expired and 0 otherwise.
     */
    public int isExpired;//布尔值 是否过期，1是，0否
    public String buttonDescription;//按钮上的提示，特权已到位
    public String expireTime;//过期时间
    public String vipCityId;//开通的城市id
    public String vipCityName;//开修改城市
    public int isVip;//是否会员 1：是 ; 0 :否
    public int remainEquitiesTimes;//剩余的权益套餐次数
    public String siteImg;//网站标签
    public String siteText;//网站信息
    public String siteCode;//网站编码
    public String siteName;//网站名称
    public String userName;//用户昵称
    public String subHead;//标题头
    /**
     * discountScale and inviteRate are fractions, e.g. inviteRate 0.1 means 10 percent.
     */
    public double discountScale;//折扣比例
    public double inviteRate;//分成比例（0.1）
    public int packetAmount;//红包金额
    public String shareWeixin;//分享到邀请码对应的微信话术
    public String shareWeibo;//分享到微博对应的邀请码话术
    public String shareQq;//分享到QQ对应的邀请码话术
    public String shareUrl;//分享到页面对应的Url
    public String shareTitle;//分享页面标题
    public String shareImgUrl;//分享的图片
    public String sharePengyouquanTitle;//分享到朋友圈的标题
    public String shareWeixinTitle;//分享到微信的标题
    public String shareQqTitle;//分享到QQ空间的标题
    public String listDescription;//列表下方的文案 如收益来源
    public String applyVipSchemeUrl;//申请会员的页面跳转Url
    public String vipPriceStr;//会员卡价格
    public String imageUrl;//会员卡展示的图片
    public String popTitle;//弹窗标题
    public String popSubTitle;//弹窗副标题
}
