package com.valbedor.mobilepayment.other;

/**
 * 支付渠道（微信）结果回调
 */
public interface PayCallback {
    /** 渠道报告成功，需要向服务器查询订单结果 */
    void checkPayResult();

    /** 1 未安装微信或版本过低，2 参数错误，3 支付失败 */
    void onPayFailed(int status);

    /**
     * The user backed out in the channel app.
     */
    void onPayCancel();
}
