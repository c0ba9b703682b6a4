/*
 * Serializable holder of share text for several social scenes: invites, guides, tags, three
 * webcast kinds, articles, article tabs, albums and long-picture snaps. Most scenes have a body
 * field plus title, PengyouquanTitle and per-channel variants, each a public string with no logic.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class SnsShareContent implements Serializable{


    /**
     * One PengyouquanTitle string per scene, grouped ahead of the body and title fields of the
     * same scenes.
     */
    public String invitePengyouquanTitle;

    public String shareGuidePengyouquanTitle;

    public String shareTagPengyouquanTitle;

    public String webcastStatPengyouquanTitle;

    public String webcastLivePengyouquanTitle;

    public String webcastVideoPengyouquanTitle;

    public String articleTabPengyouquanTitle;

    public String articlePengyouquanTitle;

    public String albumPengyouquanTitle;


    /**
     * The invite scene uses invite as its body text, with inviteTitle, inviteWeibo and
     * inviteQqspace as its other variants.
     */
    public String invite;

    public String inviteTitle;

    public String inviteWeibo;

    public String inviteQqspace;
    public String shareGuideTitle;
    public String shareGuideWeibo;
    public String shareGuideQqspace;
    public String shareTag;
    public String shareTagTitle;
    public String shareTagWeibo;

    /**
     * 统计（战场统计）
     */
    public String webcastStat;

    /**
     * 统计（战场统计）
     */
    public String webcastStatTitle;

    /**
     * 统计（战场统计）
     */
    public String webcastStatWeibo;


    /**
     * 直播（战场直播）
     */
    public String webcastLive;

    /**
     * 直播（战场直播）
     */
    public String webcastLiveTitle;

    /**
     * 直播（战场直播）
     */
    public String webcastLiveWeibo;


    /**
     * 视频（战场视频）
     */
    public String webcastVideo;

    /**
     * 视频（战场视频）
     */
    public String webcastVideoTitle;
    /**
     * 视频（战场视频）
     */

    public String webcastVideoWeibo;

    /**
     * Article-tab title; the article-tab body text is articleTabDescription further down, not a
     * field named articleTab.
     */
    public String articleTabTitle;
    /**
     * 触点(宠物文章、宠物专辑)分享 - 微博文案
     */

    public String articleTabWeibo;

    /**
     * 文章分享微信标题
     */
    public String articleTitle;
    /**
     * 文章分享 - 微博文案
     */
    public String articleWeibo;

    /**
     * 专辑分享微信标题
     */
    public String albumTitle;
    /**
     * 专辑分享 -微博文案
     */
    public String albumWeibo;


    /**
     * 餐厅长图文
     */
    public String hostSnap;

    /**
     * 餐厅vip长图文
     */
    public String hostSnapVip;

    /**
     * 专辑分享 -分享详情
     */
    public String albumDescription;

    /**
     * 触点(宠物文章、宠物专辑)分享 - 朋友圈标签文案
     */
    public String articleTabDescription;

    /**
     * 文章内容
     */
    public String articleSnap;

}
