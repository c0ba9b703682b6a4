/*
 * Wraps a ViewPager scroll-state int and offers two checks against the ViewPager constants. For
 * the settling state (2) both isOnScrolling and isIdle return false, so a receiver needs getState
 * to see it.
 */
package com.meldadex.code.entity.eventbus;

import android.support.v4.view.ViewPager;

/**
 * viewpager 的state 监听，scrollstate
 */
public class ViewPagerScrollStateEvent {

    private int state;

    public ViewPagerScrollStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    // 1: ViewPager.SCROLL_STATE_DRAGGING
    public boolean isOnScrolling() {
        return state == ViewPager.SCROLL_STATE_DRAGGING;
    }

    // 0: ViewPager.SCROLL_STATE_IDLE
    public boolean isIdle() {
        return state == ViewPager.SCROLL_STATE_IDLE;
    }
}
