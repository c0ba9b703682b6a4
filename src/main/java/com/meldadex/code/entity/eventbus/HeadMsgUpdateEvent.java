package com.meldadex.code.entity.eventbus;

/***
 * AlarmReceiver 调用  显示 卡片头视图的红点字段
 * 通知服务 调用  消除 卡片头视图的红点字段
 */
public class HeadMsgUpdateEvent {
}
