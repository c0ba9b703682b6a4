/*
 * Describes one share target as resource ids for its label and icon plus a platform id, and the
 * constants supply the id values 0 to 7 for each target.
 */
package com.meldadex.code.entity;

/**
 * 分享平台
 */
public class Share {
    public static final int SHARE_PLATFORM_TYPE_WECHATMOMENTS_SNAP = 0;
    public static final int SHARE_PLATFORM_TYPE_SAVE_SNAP = 1;
    public static final int SHARE_PLATFORM_TYPE_SINA = 2;
    public static final int SHARE_PLATFORM_TYPE_WECHAT = 3;
    public static final int SHARE_PLATFORM_TYPE_WECHATMOMENTS = 4;
    public static final int SHARE_PLATFORM_TYPE_QQ = 5;
    public static final int SHARE_PLATFORM_TYPE_QZONE = 6;
    public static final int SHARE_PLATFORM_TYPE_COPY = 7;
    public int platformNameResId;//平台名称
    public int imgResId;//平台图标
    public int platformId;//平台id

}
