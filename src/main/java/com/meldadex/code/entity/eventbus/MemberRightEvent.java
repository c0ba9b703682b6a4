package com.meldadex.code.entity.eventbus;

/**
 * 会员卡权益切换
 */

public class MemberRightEvent {

    /**
     * Each constant has its own value, so a receiver can tell them apart by type.
     */
    public static final int RESTAURANT = 0;
    public static final int HOTEL = 1;
    public static final int CAFE = 2;

    // 标记
    public int type;


    /**
     * 构造方法，用于标记type
     *
     * @param type 参考类常量
     */
    public MemberRightEvent(int type) {
        this.type = type;
    }

}
