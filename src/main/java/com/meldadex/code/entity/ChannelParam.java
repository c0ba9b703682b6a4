/*
 * Request parameters for a topic-circle call: a target id, optional content, a position, and a
 * type taken from the TYPE_ constants.
 */
package com.meldadex.code.entity;

/**
 * desc   : 话题圈接口参数实体类
 */
public class ChannelParam {
    public static final int TYPE_APPLY     = 0;
    public static final int TYPE_MANAGE    = 1;
    public static final int TYPE_TOP       = 2;
    public static final int TYPE_HIDE      = 3;

    public String id;
    public String content;
    public int position;
    public int type;

    public ChannelParam() {
    }

    /**
     * Sets only id; type stays 0, which is the TYPE_APPLY value.
     */
    public ChannelParam(String id) {
        this.id = id;
    }
}
