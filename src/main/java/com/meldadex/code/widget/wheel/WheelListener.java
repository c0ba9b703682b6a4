package com.meldadex.code.widget.wheel;

/**
 * Interface for wheel changes notifications
 */
public interface WheelListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param wheel    the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
