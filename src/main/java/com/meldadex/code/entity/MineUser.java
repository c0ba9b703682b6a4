package com.meldadex.code.entity;

import java.util.List;

public class MineUser {

    public String userId;
    public String userName;
    public String picUrl;
    /**
     * Only 0 and 1 are listed here. Unlike MemberGood.isVip, there is no expired state of 2.
     */
    public int isVip;//是VIP用户标识： 0=非vip;  1=vip
    public int isStar;//是明星用户标识
    public String publishSchemeUrl;//新发布
    public String vipSchemeUrl;//会员标识路由
    public int attentiondNum;//关注数量
    public int fansNum;//粉丝数量
    public int isPublic;//是否是公众号
    public int isGrey;//是否是灰色用户
    public List<MineOtherUser> userNewsList;//我的资讯
    public int isTalent;//0--非大神达人 1--大神达人
    public String releaseNews;
    public String userTagsSchemeUrl;
}
