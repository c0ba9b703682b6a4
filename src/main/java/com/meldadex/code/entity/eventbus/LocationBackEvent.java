/*
 * Empty marker event with an explicit no-arg constructor; it holds no data.
 */
package com.meldadex.code.entity.eventbus;

public class LocationBackEvent {
    /**
     * 构造方法
     */
    public LocationBackEvent() {

    }
}
