package com.meldadex.code.entity;

import android.content.Context;

import com.meldadex.code.R;

/**
 * 一种支付方式：key 为配置中的名称，value 为单笔限额
 */
public class PayMethod {
    public final String key;
    public final String value;
    public final String name;
    public final int resId;
    public final int payType;
    public final boolean status;

    /**
     * context is only used to read string resources for the first three keys.
     */
    public PayMethod(Context context, String key, String value) {
        this.key = key;
        this.value = value;
        // Any value other than null or "0" enables the method; the limit text itself is not
        // parsed.
        this.status = value != null && !"0".equals(value);
        if ("aliPay".equals(key)) {
            name = context.getString(R.string.aliPay);
            resId = R.drawable.pay_icon_alipay;
            payType = 5;
        } else if ("weixinPay".equals(key)) {
            name = context.getString(R.string.weixinPay);
            resId = R.drawable.pay_icon_wechat;
            payType = 4;
        } else if ("yinlianPay".equals(key)) {
            name = context.getString(R.string.yinlianPay);
            resId = R.drawable.pay_icon_card;
            payType = 2;
        } else if ("valbeDor".equals(key)) {
            name = "云闪付";
            resId = R.drawable.pay_icon_yunpay_china;
            payType = 10;
        } else if ("huaweiPay".equals(key)) {
            name = "华为 Pay";
            resId = R.drawable.pay_icon_huaweipay_china;
            payType = 10;
        } else if ("oppoPay".equals(key)) {
            name = "OPPO Pay";
            resId = R.drawable.pay_icon_oppopay_china;
            payType = 10;
        } else if ("samsungPay".equals(key)) {
            name = "三星 Pay";
            resId = R.drawable.pay_icon_samsungpay_china;
            payType = 10;
        } else if ("xiaomiPay".equals(key)) {
            name = "小米 Pay";
            resId = R.drawable.pay_icon_xiaomipay_china;
            payType = 10;
        } else if ("meizuPay".equals(key)) {
            name = "魅族 Pay";
            resId = R.drawable.pay_icon_meizupay_china;
            payType = 10;
        } else if ("vivoPay".equals(key)) {
            name = "vivo Pay";
            resId = R.drawable.pay_icon_vivopay_china;
            payType = 10;
        } else {
            name = key;
            resId = 0;
            payType = -1;
        }
    }
}
