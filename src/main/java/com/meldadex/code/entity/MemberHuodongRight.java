/*
 * Holds one membership-centre activity record as public fields, all Strings except the int
 * activityStatus, with times also kept as text. It is Serializable with no declared
 * serialVersionUID, so the JVM computes one from the class shape. Any field change alters that id
 * and makes older serialized copies unreadable.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

/**
 * <p>
 * 会员中心活动权益实体
 *
 */
public class MemberHuodongRight implements Serializable {

    /**
     * activityStatus is compared against these values; because the ended value is 0, an unset int
     * field reads as ended.
     */
    public static final int ACTIVITY_STATUSING = 1; //活动进行中

    public static final int ACTIVITY_STATUSED = 0; //活动已结束

    /**
     * 记录标识(主键)
     */
    public String id;
    /**
     * 用户id
     */
    public String userId;
    /**
     * 活动类型
     */
    public String activityType;
    /**
     * 活动名字
     */
    public String activityMainTitle;
    /**
     * 活动城市
     */
    public String activityCityId;

    /**
     * 活动主图地址
     */
    public String activityMainImg;
    /**
     * 活动副标题
     */
    public String activitySubtitleTitle;

    /**
     * 活动进行状态（0-结束，1-进行中）
     */
    public int activityStatus;
    /**
     * 活动详情链接
     */
    public String activityDetailsLink;
    /**
     * 活动生命周期
     */
    public String activityLifecycle;
    /**
     * 活动开始时间
     */
    public String activityStartTime;
    /**
     * 活动结束时间
     */
    public String activityEndTime;
    /**
     * 预留字段
     */
    public String tag;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 更新时间
     */
    public String updateTime;
    /**
     * 预留字段-long-1
     */
    public String long1;
    /**
     * 预留字段-long-2
     */
    public String long2;
    /**
     * 预留字段-long-3
     */
    public String long3;
    /**
     * 预留字段-long-4
     */
    public String long4;
}
