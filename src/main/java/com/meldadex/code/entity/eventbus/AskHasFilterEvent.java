/*
 * Event carrying an int ec, posted to ask each filter whether it holds filter conditions.
 */
package com.meldadex.code.entity.eventbus;

/**
 * @Description: 布置问题, 请求每一个筛选器回答问题
 */

public class AskHasFilterEvent {
    private int ec;

    public AskHasFilterEvent(int ec){
        this.ec = ec;
    }

    public int getEc() {
        return ec;
    }
}
