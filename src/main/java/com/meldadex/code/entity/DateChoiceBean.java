/*
 * Holds one date option with its calendar text, inventory display flag, current stock and time
 * strings.
 */
package com.meldadex.code.entity;

import java.util.List;

public class DateChoiceBean {
    public String date;
    public String calendar;
    public int isShowInventory;//是否需要展示剩余库存
    public int currentStock;//当前库存
    public List<String> time;
}
