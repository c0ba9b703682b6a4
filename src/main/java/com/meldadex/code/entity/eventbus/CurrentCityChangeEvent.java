package com.meldadex.code.entity.eventbus;

/**
 * @Description: (在城市切换 或者 定位出来后 发出)
 */

public class CurrentCityChangeEvent {
}
