package com.meldadex.code.entity.eventbus;

/**
 * @Description: 基础event
 */

public class BaseEvent {

    // 定义type,以区分处理event
    public int type;
}
