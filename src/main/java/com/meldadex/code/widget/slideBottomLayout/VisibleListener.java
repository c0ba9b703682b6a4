/*
 * Callbacks fired when the sliding panel is shown or hidden.
 */
package com.meldadex.code.widget.slideBottomLayout;

/**
 * 可见与非可见监听
 */
public interface VisibleListener {
    void onShow();

    void onHide();
}
