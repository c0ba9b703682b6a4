/*
 * A plain record of one gold entry: an amount as text, an id, a time and a remark.
 */
package com.meldadex.code.entity;

public class UserGold {
    public String golds;
    public int    id;
    public String time;
    public String brevityRemark; // 表示类型
}
