package com.meldadex.code.entity.eventbus;

/**
 * 检查登录事件
 */

public class CheckLoginEvent {
}
