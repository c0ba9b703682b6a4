package com.meldadex.code.entity;

import java.util.List;

/**
 * 预支付退款政策
 */
public class Refund {
    public String discountAmount;//优惠金额
    public String goodName;//商品名称
    public int leftNum; //可退数量
    /**
     * Typed as Object, so its shape depends on how the response is parsed.
     */
    public Object amountList;//价格列表
    public String payAmount;//支付金额
    public int totalNum;//商品总数量
    public List<String> reasons;//退款原因
    /**
     * Despite the name, it holds a serial id value, not only a 0/1 flag.
     */
    public int usedPromocode;//是否使用优惠码，此参数为redis缓存，数量流水号ID
}
