package com.meldadex.code.entity;

/**
 * 推广页推送的分享数据
 */
public class Promotion {
    /**
     * Share data only; hostId is a number, everything else is text.
     */
    public long hostId;
    public String saleName;
    public String shareDesc;
    public String shareUrl;
    public String sPicUrl;
}
