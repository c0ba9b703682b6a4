/*
 * Holds two payment strings, tn and outTradeNo, with no logic.
 */
package com.meldadex.code.entity;

/**
 * 银联支付
 */
public class UnionPay {

    public String tn; //银联支付流水号
    public String outTradeNo;
}
