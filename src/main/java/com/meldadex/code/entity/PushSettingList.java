package com.meldadex.code.entity;

/**
 * 用户推送设置（1 开，0 关），按用户缓存
 */
public class PushSettingList {
    /**
     * Settings are cached per user, so userId tells whose values these are.
     */
    public String userId;
    public int pushComment;
    public int pushFollow;
    public int pushSysNotf;
    public int pushShareHot;
    public int pushShareWebcast;
    public int pushOfficalNotf;
    public int pushAttention;
    public int noDisturb;
    public int pushPurchaseSuccess;
    public int pushOrderWillExpire;
    public int pushRefundSuccess;
    public int pushGetCoupons;
    public int pushCouponsWillExpire;
}
