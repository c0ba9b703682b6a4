package com.meldadex.code.entity.eventbus;

/**
 * 用户在添加日记页面操作数据之后断开了网络连接，然后操作签到。
 * 这时候会弹出是否已经生成此日记了的对话框，这时候如果用户点击了取消可以进入签到，
 */
public class CheckInDismissEvent {
}
