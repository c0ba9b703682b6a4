/*
 * Bundles a BrandEquity order with a prompt text and a stock status code.
 */
package com.meldadex.code.entity;

/**
 * @description 品牌单确认的信息汇总
 */
public class ConfirmBrandOrder {
    public BrandEquity order;
    public String prompt;
    public int stockStatus;
}
