package com.valbedor.mobilepayment.global;

/**
 * 一次支付的结果：0000 成功（带订单信息），9802 用户取消，其他为失败
 */
public class ResultInfo {
    /**
     * Fields are final; a new result replaces the object rather than changing it.
     */
    private final String respCode;
    private final String respDesc;
    private final String orderInfo;

    public ResultInfo(String respCode, String respDesc, String orderInfo) {
        this.respCode = respCode;
        this.respDesc = respDesc;
        this.orderInfo = orderInfo;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
