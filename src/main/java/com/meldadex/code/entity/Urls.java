/*
 * Groups a set of link strings under fixed field names, so the whole set can be filled from one
 * source and read field by field. Some names come in numbered or List, Topic and Ext variants that
 * sit side by side as separate values.
 */
package com.meldadex.code.entity;

/**
 * Every field is a public String with no constructor or method, so any link the source leaves out
 * stays null and readers must handle that.
 */
public class Urls {
    public String host;
    public String topic;
    public String hostSale;
    public String memberDistribution;
    public String myPurseTasks;
    public String hostMember;
    public String empty;
    public String news;
    public String pop;
    public String hostRoom;
    public String myMember;
    public String myMember2;
    public String appInfo;
    public String shareTab;
    public String shareTabList;
    public String shareTabTopic;
    public String shareTopic;
    public String shareTopicList;
    public String couponRules;
    public String dailyBenefits;
    public String dailyBenefitsRecords;
    public String guide;
    public String poi;
    public String invitation;
    public String invitation2;
    public String myVipCode;
    public String myVipApprenticeCode;
    public String myVipPrize;
    public String shareGuide;
    public String shareGuideExt;
    public String   shareRanking;
    public String   shareRankingList;
    /*
     *   会员包月/连续包月的文案
     * */
    public String   vipPayment;
    /*
     *   会员权益列表
     * */
    public String   vipEquityList;

    /*
     *  开播预告列表
     * */
    public String   webcastForenoticeList;
    /**
     * 华为Mate10页面
     */
    public String huaweiMate10;
    public String event;
    //公共的h5
    public String commonLink;
    //体验
    public String experience;
    public String meal;
    public String csIm;
    public String invitationSpecial;
}
