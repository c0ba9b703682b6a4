/*
 * Describes a coupon returned after a successful claim, with the same display fields as
 * BengBengCouponEntity but no activity or discount data. It has only getters and declares no
 * constructor or setters, so nothing in this class assigns the fields.
 */
package com.meldadex.code.entity.bengbeng;

public class GetCouponEntity {
    private String id;     // 领取成功的优惠券ID
    private String couponName; // 名称，"苹果手机X1 5折券"
    private String worth;      // 面值，例如"¥2049"
    private String rule;       // 使用规则，例如“满2000可用”
    private String expireDesc; // 过期时间显示，例如“4月26日过期”
    private String expireTime; // 过期时间
    private String btnText;    // 按钮文案，例如  立即预约  查看详情  已领取。。。
    private String status;     // 优惠券状态，0使用中 1未领取 2获取状态：未开始
    private String schemeUrl;  // 立即预约跳转H5

    public String getBtnText() {
        return btnText;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getExpireDesc() {
        return expireDesc;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getId() {
        return id;
    }

    public String getRule() {
        return rule;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getWorth() {
        return worth;
    }
}
