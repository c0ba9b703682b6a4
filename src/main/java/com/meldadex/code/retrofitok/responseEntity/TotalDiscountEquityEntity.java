/*
 * Outer wrapper for the discount sections of the recommended equities.
 */
package com.meldadex.code.retrofitok.responseEntity;

import java.util.List;

/**
 * 推荐权益 -> 折扣娱乐/餐饮美食 对应实体
 * 外层数据结构
 */

public class TotalDiscountEquityEntity {
    private List<DiscountEquityEntity> sections;

    public List<DiscountEquityEntity> getSections() {
        return sections;
    }


    /**
     * True for both a null list and an empty list, so callers need only one check before reading
     * sections.
     */
    public boolean isEmpty() {
        return sections == null || sections.size() == 0;
    }


}
