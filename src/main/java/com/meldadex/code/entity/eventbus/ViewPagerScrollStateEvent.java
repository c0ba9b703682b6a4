package com.meldadex.code.entity.eventbus;

/**
 * viewpager 的state 监听，scrollstate
 */
public class ViewPagerScrollStateEvent {

    /**
     * Raw ViewPager scroll state: 0 idle, 1 dragging, 2 settling.
     */
    private int state;

    public ViewPagerScrollStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    // 1: ViewPager.SCROLL_STATE_DRAGGING
    public boolean isOnScrolling() {
        return state == 1;
    }

    // 0: ViewPager.SCROLL_STATE_IDLE
    public boolean isIdle() {
        return state == 0;
    }
}
