/*
 * Coupon-style member holder that pulls its MemberGood out of a TypeBean wrapper: getMemberGood
 * casts the item to TypeBean, and parseGood returns the wrapped bean only when it is a MemberGood,
 * or null otherwise.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.support.annotation.NonNull;
import android.view.View;

import com.meldadex.code.entity.MemberGood;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.holder.MemberCouponHolder;

public class GoodHolder extends MemberCouponHolder {
    @Override
    protected MemberGood getMemberGood(Object item) {
        return parseGood((TypeBean) item);
    }

    public GoodHolder(@NonNull View itemView) {
        super(itemView);
    }

    public MemberGood parseGood(TypeBean bean) {
        if (bean.bean instanceof MemberGood) {
            return (MemberGood) bean.bean;
        } else {
            return null;
        }
    }
}
