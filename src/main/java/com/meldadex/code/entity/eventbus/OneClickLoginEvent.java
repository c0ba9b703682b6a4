package com.meldadex.code.entity.eventbus;

/**
 * 携带请求验证码，验证成功登录的 event
 *
 */
public class OneClickLoginEvent {
}
