package com.meldadex.code.entity;

/**
 * 登录数据相关Bean
 */
public class LoginInfoBean {

    /**
     * Most string fields default to "" so UI code can read them before login data arrives;
     * mobilephone and cityName stay null.
     */
    public String id = "";
    public String showPicSmallUrl = "";
    public String mobilephone;
    public String provinceId = "";
    public String email = "";
    public String cityName;
    public String name = "";
    public String gender = "";
    public String type = "";
    public String carLicensePicUrl = "";
    public String nameCardPicUrl = "";
    public String cityId = "";
    public String birthday;//生日
    public int validateFlag;

    public int isAnchor;//是否是主播(1：是, 0：否)
    public int isNew;//是否为新用户 1：新用户 0：老用户
    public int isBindWx;//是否绑定微信
    /**
     * 身份标刺
     * 0无
     * 1大V
     * 2.达人
     * 3.星范
     */
    public int isVip;//是否加V,大V
    public int isTalent;//是否达人
    public int isStar;//是否星范用户
    public int isPublic;//是否公众号角色，0-非，1-是
    public String vipTitle;//成为大V的条件,规则说明
    public int isCompleteInfo;//是否完善了基本信息 0:没有,1:完善
    public String vipIcon;//大V图标
    public String vipStyle;//大V样式: 1-红色,2-黄色,3-蓝色
    public String shortDescription;//用户的一句话简介
    public int isSubmitInterestsTag;//是否提交爱好标签 0: 否 1：是
    public String promocode;//推广码
    public int isGrey;//布尔类型的灰度
    public int attentionNum;//关注人数
    public int fansNum;//粉丝人数
    public int picNum;//图片数量
    public int likedNum;//被赞次数
    public int collectedNum;//被收藏次数
    public int collectNum;//收藏个数
    public String weedNum;//锄草量
    public int shareNum;//分享得锄草量
    public int shareHotNum;//分享得人气值
    public String showPicUrl;//用户大头像url(不为空时优先显示此图片)
    /**
     * isBlock is a String, unlike the int flags around it.
     */
    public String isBlock; //是否被拉入黑名单 0:否;1:是
    public int isGreyPublic;//布尔类型的灰度 是否公众号
    public int isFollow;//是否关注用户
}
