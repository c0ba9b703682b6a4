package com.meldadex.code.entity;

/**
 * desc:已领取和剩余优惠券数量
 */
public class BookHotelCoupon {
    /**
     * The remaining coupon count, as opposed to useCoupon, which counts coupons already claimed.
     */
    public int remainderCoupon; //(Int, optional): 剩余优惠券数量 ,
    public int useCoupon; //(Int, optional): 已领取优惠券数量
}
