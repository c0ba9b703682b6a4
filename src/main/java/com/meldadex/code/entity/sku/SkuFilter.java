/*
 * Pairs a tab name with the filter word highlighted on it.
 */
package com.meldadex.code.entity.sku;

public class SkuFilter {
    public String tabName;
    public String tagText;// 高亮的筛选词,没有则为空
}
