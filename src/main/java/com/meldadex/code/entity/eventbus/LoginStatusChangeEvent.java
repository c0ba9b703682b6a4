package com.meldadex.code.entity.eventbus;

/**
 * @Description: 该事件主要用于处理登录、退出登录事件，
 * 用于处理全局刷新能力
 */

public class LoginStatusChangeEvent {
}
