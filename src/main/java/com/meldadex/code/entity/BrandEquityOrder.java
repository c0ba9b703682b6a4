/*
 * Plain holder for a brand-equity purchase request: its price, maximum quantity and identifiers.
 */
package com.meldadex.code.entity;

public class BrandEquityOrder {
    public String price;
    public int maxNum;
    public String equitiesName;
    public String prompt;
    public String picUrl;//品牌图片
    public String userId;
    public String equitiesId;//品牌ID
}
