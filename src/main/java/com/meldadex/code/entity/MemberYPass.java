/*
 * Groups the data shown under a pass tab: greeting image and title, user info, city id, operation
 * items, consumption info, a floating ad and privilege data.
 */
package com.meldadex.code.entity;

import java.util.ArrayList;

/**
 * <p>
 * YPass实体类
 *
 */
public class MemberYPass {
    /**
     * 页面Tab名称 被放置和代金券  左侧
     */
    public String tabName;
    /**
     * ypass为手机dp提供图片
     */
    public String greetPic;
    /**
     * ypass欢迎标题
     */
    public String greetTitle;

    /**
     * ypass用户信息
     */
    public YPassInfo userInfo;

    /**
     * 页面Tab下的城市id  ypass
     */
    public String cityId;

    /**
     * ypass运营信息
     */
    public ArrayList<YPassOperateData> operateData;
    /**
     * ypass消费信息
     */
    public YPassConsumeInfo consumeInfo;
    /**
     * ypass浮层广告
     */
    public Ad ypassFloat;

    /**
     * ypass特权数据
     */
    public YPassPrivilege privilege;

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing MemberYPass and
     * is created as outer.new YPassConsumeInfo().
     */
    public class YPassConsumeInfo {

        /**
         * ypass消费跳转路由
         */
        public String schemeUrl;

        /**
         * ypass节省金额
         */
        public String saveMoney;

        /**
         * ypass消费副标题
         */
        public String viceTitle;
    }
}
