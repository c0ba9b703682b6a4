/*
 * Immutable event holding the chosen check-in and check-out times as strings, plus whether the
 * choice came from the gallery.
 */
package com.meldadex.code.entity.eventbus;

public class HotelCalendarSelectEvent {
    /**
     * 入住时间
     */
    private String mCheckInTime;
    /**
     * 离店时间
     */
    private String mCheckOutTime;

    /**
     * 是否来自于画廊点击
     */
    private boolean mIsFromGallery;

    /**
     * Both times are stored exactly as passed, without any parsing.
     */
    public HotelCalendarSelectEvent(String checkInTime, String checkOutTime, boolean isFromGallery){
        mCheckInTime = checkInTime;
        mCheckOutTime = checkOutTime;
        mIsFromGallery = isFromGallery;
    }

    public String getCheckInTime() {
        return mCheckInTime;
    }

    public String getCheckOutTime() {
        return mCheckOutTime;
    }

    public boolean isFromGallery() {
        return mIsFromGallery;
    }
}
