package com.meldadex.code.entity;

/**
 * 支付管理列表的一项：卡名称、金额、原价、日期、支付方式
 */
public class PayManageBean {
    private final String code0;
    private final String code1;
    private final String code2;
    private final String code3;
    private final String code4;

    /**
     * Immutable: the five strings are fixed here and only exposed through the getters, never
     * changed afterwards.
     */
    public PayManageBean(String code0, String code1, String code2, String code3, String code4) {
        this.code0 = code0;
        this.code1 = code1;
        this.code2 = code2;
        this.code3 = code3;
        this.code4 = code4;
    }

    public String getCode0() {
        return code0;
    }

    public String getCode1() {
        return code1;
    }

    public String getCode2() {
        return code2;
    }

    public String getCode3() {
        return code3;
    }

    public String getCode4() {
        return code4;
    }
}
