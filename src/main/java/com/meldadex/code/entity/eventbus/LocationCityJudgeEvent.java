package com.meldadex.code.entity.eventbus;

/**
 * 城市定位信息状态变化事件
 * 用于处理多次刷新 或者 替换刷新  等
 */
public class LocationCityJudgeEvent {

    /**
     * 构造方法
     */
    public LocationCityJudgeEvent() {
        // do nothing.
    }
}
