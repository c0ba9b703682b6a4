/*
 * Payment request fields: amount, merchant and product details, a request id, a signature, a URL,
 * an int channel and an application id.
 */
package com.meldadex.code.entity;

/**
 * 华为支付
 */

public class PayBeanHuaWei {
    public String amount;
    public String merchantName;
    public String productName;
    public String requestId;
    public String serviceCatalog;
    public String sign;
    public String url;
    public String productDesc;
    public String merchantId;
    public int sdkChannel;
    public String applicationID;
}
