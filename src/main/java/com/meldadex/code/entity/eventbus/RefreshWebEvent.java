package com.meldadex.code.entity.eventbus;

/**
 * 刷新H5页面，包括社区以及评价
 */

public class RefreshWebEvent {
}
