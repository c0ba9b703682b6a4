/*
 * Carries a non-null ec string, an int array loc, and a width and height. Every field is set once
 * in the constructor.
 */
package com.meldadex.code.entity.eventbus;

import android.support.annotation.NonNull;

/**
 * Description : 每次点击四象限， 会员项目 筛选器显示， 都要弹出 邀请有礼
 */
public class NewMemberFilterClickEvent {
    /**
     * 用于特权团查询
     */
    @NonNull
    private String ec;
    
    private final int[] loc;

    private final int width;
    private final int height;

    public NewMemberFilterClickEvent(@NonNull String ec, int[] loc,
                                     int width, int height) {
        this.ec = ec;
        // The array is stored by reference and not copied, so any later changes the poster makes
        // to it show up through getLoc.
        this.loc = loc;
        this.width = width;
        this.height = height;
    }

    @NonNull
    public String getEc() {
        return ec;
    }

    public int[] getLoc() {
        return loc;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
