/*
 * Describes one activity tab of the voucher exchange center: its display date, grab time, start
 * and end timestamps, status code and label, and the coupons it offers. Everything is read-only
 * here, and the coupon list is not checked for null.
 */
package com.meldadex.code.entity.bengbeng;

import java.util.List;

public class TicketCenterTabEntity {

    private String id;             // 活动id
    private String dateDesc;      // 展示时间： 4月19日-4月20日(周四)
    private String timeDesc;      // 抢券时间：8:30
    private String startTime;       // 开始时间：2018-04-19 8:30:00
    private String endTime;          // 结束时间：2018-04-19 12:30:00
    private String status;     // 活动状态码：1未开始 2进行中 3已结束
    private String statusName;        // 状态文案：未开始
    private List<BengBengCouponEntity> coupons; // 兑换券信息 List
    public List<BengBengCouponEntity> getCoupons() {
        return coupons;
    }

    public String getDateDesc() {
        return dateDesc;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    /**
     * The id field is exposed under this name only; there is no getId, so callers must use
     * getActivityId.
     */
    public String getActivityId() {
        return id;
    }
}
