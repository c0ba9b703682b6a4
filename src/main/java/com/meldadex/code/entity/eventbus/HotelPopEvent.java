/*
 * Carries a single url string in a public field.
 */
package com.meldadex.code.entity.eventbus;

public class HotelPopEvent {
    public String url;

    public HotelPopEvent(String url) {
        this.url = url;
    }
}
