package com.meldadex.code.widget.wheel;

/**
 * Interface for listening wheel clicked event
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     *
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onClicked(WheelView wheel, int itemIndex);
}
