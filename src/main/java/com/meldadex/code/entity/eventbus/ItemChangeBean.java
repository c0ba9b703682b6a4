package com.meldadex.code.entity.eventbus;

/**
 * 订单售后 详情的切换bean ，改变点赞评论区，并告知adapter position
 */
public class ItemChangeBean {
    /**
     * Public mutable fields set directly by the sender.
     */
    public String newId;
    public int index;
}
