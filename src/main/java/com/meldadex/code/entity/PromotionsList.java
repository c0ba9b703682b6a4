package com.meldadex.code.entity;

import java.util.ArrayList;

/**
 * 我的优惠券：可用与不可用（已过期、已使用）两个列表
 */
public class PromotionsList {
    /**
     * Not initialised: either list is null until set.
     */
    public ArrayList<Promotions> usableList;
    public ArrayList<Promotions> disableList;
}
