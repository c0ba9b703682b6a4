/*
 * Flat record of one order: identifiers, titles, several int type and status codes, amounts kept
 * as Strings, host details and links. Money values are Strings, so they must be parsed before any
 * arithmetic. remainPayTime is the only long field, and isFree is a boolean while isParty is an
 * int.
 */
package com.meldadex.code.entity;

import java.util.List;

/**
 * Desc:订单
 */

public class OrderEntity {

    public int bizType;
    public String id;
    public String orderNumber;
    public String title;
    public String viceTitle;
    public int orderType;
    public int status;
    public String statusDesc;
    public int isParty;
    public boolean isFree;
    public String payAmount;
    public String totalPay;
    public String consumptionAmount;
    public int type;
    public String typeName;
    public String usedStatus;
    public String schemeUrl;
    public String picUrl;
    public String opTypeUrl;
    public int count;
    public String subscribeId;
    public String subscribeType;
    public String expiredTime;
    public int memberType;
    public int opType;
    public String opTypeName;
    public long remainPayTime;//下单后剩余支付时间
    public String dateTime;
    public String hostName;
    public String hostAddress;
    public String vipPrice;//派对的原价、早鸟惠的原价、出差特惠的原价 等价格
    public String supportDiscount;
    public int supportH5Discount;
    public String targetUrl;
    public List<String> labelList;
    public int reservePersons;
    public int supportParty;
    public String orderDaysDisp;//房量订单添加入住日期字段
    public String roomNightDesc; //入住时长描述
    public String supportAccountBalance;
    public String accountBalance;
    /**
     * An int here, whereas MemberGood and OrderForStore keep hostId as a String, so passing it
     * between them requires a conversion.
     */
    public int hostId;
    public String joinPersons;
}
