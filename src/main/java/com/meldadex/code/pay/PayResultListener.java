package com.meldadex.code.pay;

/**
 * Define pay success callback
 */

public interface PayResultListener {

    /**
     * 支付完成
     */
    void onPaySuccess();

    /**
     * 支付失败
     */
    void onPayFailed();

    /**
     * 支付取消
     */
    void onPayCancelled();

    /**
     * Not called from handlePayResult, which maps only success, fail and cancel.
     */
    void onPayUnknown();
}
