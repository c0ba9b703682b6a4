/*
 * Payment parameters that Gson fills from JSON, all held as Strings.
 */
package com.meldadex.code.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付
 */

public class PayBeanWeixin {

    @SerializedName("package")
    public String packageValue;
    public String prepay_id;
    public String outTradeNo;
    public String sign;
    public String nonceStr;
    public String timeStamp;
    public String partnerId;
    public String appId;
}
