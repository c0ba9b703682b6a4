/*
 * Field-less event object; posting it is the whole signal, with no data attached.
 */
package com.meldadex.code.entity.eventbus;

public class UpdateCookieEvent {  // 发送 COOKIE

    public UpdateCookieEvent() {
    }
}
