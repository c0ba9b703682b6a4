/*
 * One sku tab: its display type, name, third-level filter kinds and selected tag text.
 */
package com.meldadex.code.entity.sku;

import com.meldadex.code.entity.FilterKindThird;

import java.util.ArrayList;

public class SkuTab {
    public int type;//0正常，1火热， 2 提前更新 3 即将
    public String tabName;
    public ArrayList<FilterKindThird> data;
    public String tagText; // 当前选中tab第三方数据
}
