package com.meldadex.code.entity.eventbus;

/**
 * 登录成功事件
 * 仅仅用于学生认证 跳转逻辑
 */

public class LoginSuccessEvent {
}
