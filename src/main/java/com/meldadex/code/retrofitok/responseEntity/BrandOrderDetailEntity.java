/*
 * Read-only order detail holding payment, pricing, equity and code information, with an integer
 * status and a list of EquityCodeEntity codes. Most values, including prices, quantities and
 * flags, are kept as strings, so callers convert them wherever numbers or booleans are needed. No
 * code here assigns the fields; they are only read back through the getters.
 */
package com.meldadex.code.retrofitok.responseEntity;

import java.util.List;

public class BrandOrderDetailEntity {
    /**
     * Values expected in status: 0 awaiting payment, 1 paid, 2 cancelled; the display text comes
     * separately from statusName.
     */
    public static final int STATUS_PAY_WAITING = 0;
    public static final int STATUS_PAY_SUCCESS = 1;
    public static final int STATUS_PAY_CANCEL = 2;
    
    private String accountBalance;
    private String buyTime;
    private String equitiesCode;
    private String orderDaysDisp;
    private String picUrl;
    private String price;
    private String quantity;
    /**
     * An int field stays 0 when never assigned, which equals STATUS_PAY_WAITING, so an unset
     * status reads as awaiting payment.
     */
    private int status;
    private String statusName;
    private String summary;
    private String remainPayTime;
    private String subscribeType;
    private String supportAccountBalance;
    private String reminder;
    private String id;
    private String useRule;
    private String supportDiscount;
    private String purchaseFlag;
    private String maxPurchaseTimes;
    private String purchaseDesc;
    private String equityName;
    private String origPrice;
    private String schemeUrl;
    private String virtualCardType;
    private String codeType;

    /**
     * May be null when absent; each entry decides through its own codeType and isSendCode what
     * code text is shown.
     */
    private List<EquityCodeEntity> equityCodeList;

    public String getEquitiesCode() {
        return equitiesCode;
    }

    public String getPurchaseFlag() {
        return purchaseFlag;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getOrigPrice() {
        return origPrice;
    }
    public String getSupportDiscount() {
        return supportDiscount;
    }

    public String getMaxPurchaseTimes() {
        return maxPurchaseTimes;
    }

    public String getUseRule() {
        return useRule;
    }


    public String getSubscribeType() {
        return subscribeType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getVirtualCardType() {
        return virtualCardType;
    }

    public String getPrice() {
        return price;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getReminder() {
        return reminder;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public String getSupportAccountBalance() {
        return supportAccountBalance;
    }

    public String getRemainPayTime() {
        return remainPayTime;
    }

    public String getEquityName() {
        return equityName;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public int getStatus() {
        return status;
    }

    public String getPurchaseDesc() {
        return purchaseDesc;
    }

    /**
     * Returns the list itself rather than a copy, so changes a caller makes show up in this
     * object.
     */
    public List<EquityCodeEntity> getEquityCodeList() {
        return equityCodeList;
    }

    public String getOrderDaysDisp() {
        return orderDaysDisp;
    }
}
