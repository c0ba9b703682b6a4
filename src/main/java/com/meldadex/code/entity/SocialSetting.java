/*
 * Pairs a user id with an int switch for like and comment alerts.
 */
package com.meldadex.code.entity;

public class SocialSetting {

    /**
     * 用户 id
     */
    public String userId;

    /**
     * 是否拒绝被赞和评论:0-接收消息提醒，1-拒绝所有消息提醒
     */

    public int datingSwitch;
}
