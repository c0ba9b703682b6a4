package com.meldadex.code.entity.eventbus;

/***
 * 头部完整显示 点击进入个人页面时，用于刷新  头部视图的红点色、
 * 涉及到未登录的 订单状态
 */
public class HeadInfoUpdateEvent {
}
