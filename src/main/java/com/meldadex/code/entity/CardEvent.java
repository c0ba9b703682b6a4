/*
 * Loading-state event whose mode holds one of the four constants. A new instance's mode of 0
 * matches none of them.
 */
package com.meldadex.code.entity;

public class CardEvent {
    public static final int MODE_START_LOADING = 1;
    public static final int MODE_END_LOADING = 2;
    public static final int MODE_FAIL_LOADING = 3;
    public static final int MODE_SET_MASTER_CARD_END_LOADING = 4;
    public int mode;
}
