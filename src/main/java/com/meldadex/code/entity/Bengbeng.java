/*
 * Holds an icon URL, a link, a title, content text, a style type and a long expiry time, all set
 * through one constructor.
 */
package com.meldadex.code.entity;

public class Bengbeng {

    public String iconUrl;//图标地址
    public String linkUrl;//scheme跳转地址
    public String title;  //加载页的标题
    public String content;//持续加载多长时间
    public int    styleType;//1代表显示在中心
    /**
     * Stored exactly as passed; this class does no unit conversion or expiry check.
     */
    public long   expiredTime;//超时时间

    public Bengbeng(String iconUrl, String linkUrl, String title, String content, int styleType,
                    long expiredTime) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.linkUrl = linkUrl;
        this.content = content;
        this.styleType = styleType;
        this.expiredTime = expiredTime;
    }
}
