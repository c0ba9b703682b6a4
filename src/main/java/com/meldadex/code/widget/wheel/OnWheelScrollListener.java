package com.meldadex.code.widget.wheel;

/**
 * Interface for wheel scroll listener
 */
public interface OnWheelScrollListener {
    /**
     * Callback for scrolling start event
     *
     * @param wheel  the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback for scrolling end event
     *
     * @param wheel  the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}
