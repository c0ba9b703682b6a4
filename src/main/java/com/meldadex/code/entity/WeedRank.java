/*
 * One row of a ranking: user identity and avatar, a count stored as a String, follow and invite
 * flags, a rank number, membership and badge flags, and optional mark text. No logic is attached.
 */
package com.meldadex.code.entity;

public class WeedRank {
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 用户名
     */
    public String userName;
    /**
     * 用户头像
     */
    public String showPicSmallUrl;
    /**
     * 除草总数
     */
    public String weedNum;
    /**
     * 是否已经邀请我，0：没有，1：已经邀请
     */
    public int isInvited;
    /**
     * 是否已经关注，0：没有，1：已经关注
     */
    public int isFollow;
    /**
     * 除草排名（0：格式错误，-1 排名掉出第一百名，1和2分别对应银牌，铜牌，3-100随机显示）
     */
    public int rank;

    /**
     * 是否是会员，0：否，1：是
     */
    public int isVip;
    /**
     * 会员图标(nullable)
     */
    public String vipIcon;
    /**
     * 如果有值，则用此内容替换韭菜数
     */
    public String mark;
    /**
     * 是否为人才，1:是，0:否
     */
    public int    isTalent;
    /**
     * 是否为公共号，1：是，0：否
     */
    public int    isPublic;

}
