package com.meldadex.code.entity.live;

/**
 * 系统通知
 */
public class SystemNotice {
    public String fromUserShowPicSmallUrl;
    public String id;
    public String userId;
    public String title;//内容
    public String time;//时间
    public String content;//说明
    public String linkUrl;//跳转链接
    public String picUrl;//图片链接

}
