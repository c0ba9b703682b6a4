/*
 * Bundles two lists that are delivered together: privilege entries and coupons.
 */
package com.meldadex.code.entity;

import java.util.ArrayList;

public class YPassPrivilege {
    public ArrayList<YPassPrivilegeList> privilegeList;//特权列表（包含图片，特权名称等）
    public ArrayList<YPassCoupon> couponList;//优惠券列表
}
