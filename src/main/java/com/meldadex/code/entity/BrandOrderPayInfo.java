package com.meldadex.code.entity;

import java.util.List;

/**
 * Payment details for a brand order, including the codes issued for it.
 */
public class BrandOrderPayInfo {

    public String id;
    public String buyTime;
    public String codeType;
    public String equityName;
    public String origPrice;
    public String picUrl;
    public String price;
    public String quantity;
    //1 待支付
    //2 预定中
    public String status;
    public String statusName;//	状态
    /**
     * Kept as a string of seconds and not parsed here.
     */
    public String remainPayTime;//剩余支付时间 单位秒
    public String reminder;// 显示在title
    public List<BrandOrder> equityCodeList;//码对象
    public String useRule;//使用规则
    public String schemeUrl;// schemeUrl可以直接跳转
    public int isSendCode;//是否已经发送码

    /**
     * This is an inner class, not static, so it holds a reference to an outer BrandOrderPayInfo.
     */
    public class BrandOrder {
        public String codeNoTitle;//预约码文案
        public String codeValueTitle;// 预约码文案
        public String codeNo;//码
        public String codeValue;//码类型	1 预约码类型	2 权益码类型
    }
}
