package com.meldadex.code.entity.eventbus;

/**
 * 查看更多推荐特权列表
 */

public class CheckMoreRecommendEquitiesEvent {
}
