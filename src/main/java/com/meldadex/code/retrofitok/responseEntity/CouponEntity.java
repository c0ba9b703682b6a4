/*
 * Holds two coupon lists, alist and ulist, which are passed in through the constructor and kept by
 * reference.
 */
package com.meldadex.code.retrofitok.responseEntity;

import android.support.annotation.Nullable;

import com.meldadex.code.entity.CouponCode;

import java.util.List;

public class CouponEntity {
    private List<CouponCode> alist;
    private List<CouponCode> ulist;

    public CouponEntity(List<CouponCode> alist, List<CouponCode> ulist) {
        this.alist = alist;
        this.ulist = ulist;
    }

    @Nullable
    public CouponCode getFirstEntity(){
        if (alist == null || alist.size() == 0){
            return null;
        }
        return alist.get(0);
    }

    public List<CouponCode> getAlist() {
        return alist;
    }

    public List<CouponCode> getUlist() {
        return ulist;
    }
}
