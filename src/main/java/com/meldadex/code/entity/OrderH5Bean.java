package com.meldadex.code.entity;

/**
 * H5页面传来的待支付订单(meldadex://order-pay?data=json)
 */
public class OrderH5Bean {
    /**
     * Filled from the JSON in the link's data parameter; amounts stay strings.
     */
    public String id;
    public String subscribeId;
    public String title;
    public String price;
    public String dateTime;
    public int count;
    public String totalPay;
    public int supportDiscount;
}
