/*
 * Event extending BaseEvent that carries an id; CHANNEL is the constant 0.
 */
package com.meldadex.code.entity;

import com.meldadex.code.entity.eventbus.BaseEvent;

/**
 * 用于刷新频道界面的事件
 */
public class SnsChannelUpdate extends BaseEvent{

    public static final int CHANNEL = 0;

    public String id;

}
