package com.meldadex.code.entity.wrapper;

/**
 * 支付页用的订单信息: 是否可用余额/优惠券, 余额, 总价, 以及请求优惠券用的订单类型和订单id.
 */
public interface CouponAndBalanceModel {
    boolean supportBalance();

    boolean supportCoupon();

    /**
     * Boxed Doubles, so implementations may return null.
     */
    Double getTotalBalance();

    Double getTotalPrice();

    String getSubscribeType();

    String getOrderId();
}
