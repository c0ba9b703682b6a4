package com.meldadex.code.entity.eventbus;

/**
 * 会员卡级别切换
 * 0代表 会员等级tab
 * 1代表 专享特权tab
 */

public class MemberTabEvent {
    public int type;

    /**
     * Values used are 0 for the level tab and 1 for the privileges tab.
     */
    public MemberTabEvent(int type) {
        this.type = type;
    }
}
