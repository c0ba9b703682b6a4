/*
 * Carries only the public isCheckIn flag for its subscribers.
 */
package com.meldadex.code.entity.eventbus;

/**
 * 签到
 */

public class CheckInEvent {
    public boolean isCheckIn;

    public CheckInEvent(boolean isCheckIn) {
        this.isCheckIn = isCheckIn;
    }

}
