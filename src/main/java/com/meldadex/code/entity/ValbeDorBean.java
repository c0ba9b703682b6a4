/*
 * Holds the fields of a payment order request as Strings: merchant and order identity, amount,
 * callback URLs, timeout, split settings and signature. There is no constructor, so every field
 * starts null. Each field is private and reached only through a getter and setter pair that stores
 * or returns the value unchanged, with no checks, defaults or formatting. Any validation or
 * computing of values therefore happens outside this class.
 */
package com.meldadex.code.entity;

public class ValbeDorBean {
    /**
     * Field names start with a capital letter, and each accessor adds a get or set prefix to that
     * name, so getMerId reads MerId.
     */
    private String MerId; //商户号

    private String Version; //版本

    private String TranType; //交易类型
    private String BusiType; //业务类型
    private String AccessType; //接入类型
    private String TimeStamp; //时间戳
    private String MerOrderNo; //订单号
    /**
     * AcqCode, TranTime and OrderAmt are free-form strings here; the amount is never parsed or
     * checked as a number.
     */
    private String AcqCode;
    private String TranDate; //日期
    private String TranTime;
    private String OrderAmt;
    private String MerPageUrl; //商户前台返回页面

    private String MerBgUrl;//商户后台通知地址
    private String PayTimeOut;//交易过期时间
    private String RemoteAddr;//终端ip
    /**
     * Signature is just another stored string, so setting other fields later does not change it.
     */
    private String Signature;//signature

    private String MerSplitMsg; //分账信息
    private String SplitType; //分账模式
    private String SplitMethod; //分账方式
    /**
     * CardTranData, RiskData, Term, CurryNo, InstuId, CommodityMsg and BankInstNo have no inline
     * notes and are carried as opaque strings.
     */
    private String CardTranData;

    private String RiskData;
    private String Term;
    private String CurryNo;
    private String InstuId;
    private String CommodityMsg;
    private String BankInstNo;

    private String TranReserved; //保留


    private String MerResv; //商户保留信息


    /**
     * Accessors appear in a different order from the fields, and each pair touches only its own
     * field.
     */
    public String getTranType() {
        return TranType;
    }

    /**
     * Like every setter here, this accepts null and overwrites any earlier value.
     */
    public void setTranType(String value) {
        this.TranType = value;
    }

    public String getAcqCode() {
        return AcqCode;
    }

    public void setAcqCode(String value) {
        this.AcqCode = value;
    }

    public String getTranDate() {
        return TranDate;
    }

    public void setTranDate(String value) {
        this.TranDate = value;
    }

    public String getSplitMethod() {
        return SplitMethod;
    }

    public void setSplitMethod(String value) {
        this.SplitMethod = value;
    }

    public String getTranReserved() {
        return TranReserved;
    }

    public void setTranReserved(String value) {
        this.TranReserved = value;
    }

    public String getBankInstNo() {
        return BankInstNo;
    }

    public void setBankInstNo(String value) {
        this.BankInstNo = value;
    }

    public String getBusiType() {
        return BusiType;
    }

    public void setBusiType(String value) {
        this.BusiType = value;
    }

    /**
     * Returns the amount exactly as it was set, with no currency or decimal handling.
     */
    public String getOrderAmt() {
        return OrderAmt;
    }

    public void setOrderAmt(String value) {
        this.OrderAmt = value;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String value) {
        this.Version = value;
    }

    public String getSplitType() {
        return SplitType;
    }

    public void setSplitType(String value) {
        this.SplitType = value;
    }

    public String getMerId() {
        return MerId;
    }

    public void setMerId(String value) {
        this.MerId = value;
    }

    public String getTranTime() {
        return TranTime;
    }

    public void setTranTime(String value) {
        this.TranTime = value;
    }

    public String getCommodityMsg() {
        return CommodityMsg;
    }

    public void setCommodityMsg(String value) {
        this.CommodityMsg = value;
    }

    public String getAccessType() {
        return AccessType;
    }

    public void setAccessType(String value) {
        this.AccessType = value;
    }

    public String getMerSplitMsg() {
        return MerSplitMsg;
    }

    public void setMerSplitMsg(String value) {
        this.MerSplitMsg = value;
    }

    public String getRiskData() {
        return RiskData;
    }

    public void setRiskData(String value) {
        this.RiskData = value;
    }

    public String getTerm() {
        return Term;
    }

    public void setTerm(String value) {
        this.Term = value;
    }

    public String getCurryNo() {
        return CurryNo;
    }

    public void setCurryNo(String value) {
        this.CurryNo = value;
    }

    public String getInstuId() {
        return InstuId;
    }

    public void setInstuId(String value) {
        this.InstuId = value;
    }

    public String getRemoteAddr() {
        return RemoteAddr;
    }

    public void setRemoteAddr(String value) {
        this.RemoteAddr = value;
    }

    public String getPayTimeOut() {
        return PayTimeOut;
    }

    public void setPayTimeOut(String value) {
        this.PayTimeOut = value;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String value) {
        this.TimeStamp = value;
    }

    public String getMerPageUrl() {
        return MerPageUrl;
    }

    public void setMerPageUrl(String value) {
        this.MerPageUrl = value;
    }

    public String getMerResv() {
        return MerResv;
    }

    public void setMerResv(String value) {
        this.MerResv = value;
    }

    public String getCardTranData() {
        return CardTranData;
    }

    public void setCardTranData(String value) {
        this.CardTranData = value;
    }

    public String getMerOrderNo() {
        return MerOrderNo;
    }

    public void setMerOrderNo(String value) {
        this.MerOrderNo = value;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String value) {
        this.Signature = value;
    }

    public String getMerBgUrl() {
        return MerBgUrl;
    }

    /**
     * Last accessor pair; each of the 28 fields has both a getter and a setter.
     */
    public void setMerBgUrl(String value) {
        this.MerBgUrl = value;
    }
}
