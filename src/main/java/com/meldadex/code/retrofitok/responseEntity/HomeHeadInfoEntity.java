/*
 * Carries one header's user and VIP state as string flags and turns them into values a view can
 * use. The string getters replace null with an empty string. The boolean methods compare the raw
 * flags against fixed codes. isVip, wasVip and notVip split the single isVip code into three
 * mutually exclusive cases.
 */
package com.meldadex.code.retrofitok.responseEntity;

/**
 * 游城头部信息
 */

public class HomeHeadInfoEntity {
    private String registCopy;//开通vip 信息
    private String isLogin;//登录状态 1是 2否
    private String picUrl;//用户头像
    private String menuHref;//开通vip 跳转链接
    private String isExistenceCard;//是否购买 1是 2否
    private String defaultAvatarUrl;//默认头像
    private String isMembercity;//是否游城权益卡
    private String userName;//用户昵称
    private String isVip;//是否vip 1是 2否 0否

    /**
     * A missing field yields "" rather than null, as do getPicUrl, getMenuHref,
     * getDefaultAvatarUrl and getUserName below.
     */
    public String getRegistCopy() {
        return registCopy == null ? "" : registCopy;
    }

    /**
     * Only the exact string "1" counts as logged in; null, "2" or any other text gives false.
     */
    public boolean isLogin() {
        return "1".equals(this.isLogin);
    }

    public String getPicUrl() {
        return picUrl == null ? "" : picUrl;
    }

    public String getMenuHref() {
        return menuHref == null ? "" : menuHref;
    }

    public boolean showBuyAfter() {
        return "1".equals(isExistenceCard);
    }

    public String getDefaultAvatarUrl() {
        return defaultAvatarUrl == null ? "" : defaultAvatarUrl;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    /**
     * True only for the code "2". Null or any other value gives false.
     */
    public boolean isMembercity() {
        return "2".equals(isMembercity);
    }

    public boolean isVip() {
        return "1".equals(isVip);
    }

    public boolean wasVip() {
        return "2".equals(isVip);
    }

    /**
     * True when isVip is neither "1" nor "2", for example "0", null or an unknown code, so exactly
     * one of the three methods is true for any value.
     */
    public boolean notVip() {
        return !isVip() && !wasVip();
    }

    /**
     * Returns the raw code, which may be null, unlike the null-safe boolean helpers above.
     */
    public String getVip() {
        return isVip;
    }

    @Override
    public String toString() {
        return "HomeHeadInfoEntity{" +
                "registCopy='" + registCopy + '\'' +
                ", isLogin='" + isLogin + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", menuHref='" + menuHref + '\'' +
                ", isExistenceCard='" + isExistenceCard + '\'' +
                ", defaultAvatarUrl='" + defaultAvatarUrl + '\'' +
                ", isMembercity='" + isMembercity + '\'' +
                ", userName='" + userName + '\'' +
                ", isVip='" + isVip + '\'' +
                '}';
    }
}
