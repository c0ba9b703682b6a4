/*
 * Holds a coupon block's background and foreground images, title, button text and jump link,
 * together with its coupon list; it exposes only getters.
 */
package com.meldadex.code.entity.bengbeng;

import java.util.List;

public class BengBengWholeCouponEntity {

    private String backImg;   // 背景大图
    private String frontImg;  // 前景小图
    private String title;     // 标题
    private String btnText;   // 提示
    private String schemeUrl; // 主体部分的跳转链接
    private List<BengBengCouponEntity> coupons;
    public String getBackImg() {
        return backImg;
    }
    public String getFrontImg() {
        return frontImg;
    }
    public String getTitle() {
        return title;
    }
    public String getBtnText() {
        return btnText;
    }
    public String getSchemeUrl() {
        return schemeUrl;
    }
    public List<BengBengCouponEntity> getCoupons() {
        return coupons;
    }
    /**
     * True for a null or zero-size coupon list, so callers can skip the block without a separate
     * null check.
     */
    public boolean isEmpty() {
        return coupons == null || coupons.size() == 0;
    }
}
