package com.meldadex.code.entity.hotel;

import java.util.ArrayList;

/**
 * Result of a price re-check before paying.
 */
public class HotelPriceChange {
    /**
     * Callers branch on these exact values, so new codes need handling everywhere this field is
     * read.
     */
    public int priceChangeFlag;// 0: 未调价; 1: 调价成功也无库存; 2:  调价成功有库存, 3: 调价成功总价为0
    public String message;
    public int huaminTotalPrice;
    public int origTotalPrice; //门市商品总数
    public int payType;   //付款方式
    public int payMode;// 走微信混付(混合支付 2需要使用)
    public ArrayList<HotelPrice> priceList;
}
