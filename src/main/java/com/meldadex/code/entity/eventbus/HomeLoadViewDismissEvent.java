package com.meldadex.code.entity.eventbus;

/**
 * @Description: (HomeListLoadWrapper 下滑出最后一个分组头 显示 HomeLoadView，dismiss 则是在上滑的时候,进行隐藏)
 */

public class HomeLoadViewDismissEvent {
}
