package com.meldadex.code.entity.eventbus;

/**
 * @Description: (社区列表滚动状态)
 */

public class CommunityScrollEvent {
    /**
     * 可见性
     */
    private int visibility;

    /**
     * 构造函数
     *
     * @param visibility 该值可以为
     *                   View.VISIBLE,
     *                   View.INVISIBLE,
     *                   View.GONE
     */
    public CommunityScrollEvent(int visibility) {
        // The value is stored as given and never checked against the View constants.
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }
}
