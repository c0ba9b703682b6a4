/*
 * Event carrying a single payment status code, set once in the constructor.
 */
package com.meldadex.code.entity.eventbus;

public class WeixinPayEvent {//微信 支付
    public int status;

    public WeixinPayEvent(int status) {
        this.status = status;
    }
}
