/*
 * Serializable group of MealRaider items with its own main and sub titles, a count text and a
 * scheme link.
 */
package com.meldadex.code.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 套餐攻略
 */
public class MealRaiderCollection implements Serializable {
    public String itemTitle;     //攻略的主标题
    public String itemViceTitle; //攻略的副标题
    public String countStr;//总数量显示
    public String schemeUrl;
    public List<MealRaider> itemData;
}
