/*
 * Plain holder of invoice delivery and title data, with public fields and no behaviour.
 */
package com.meldadex.code.entity;

public class InvoiceOrder {
    public int type;
    public String addressee;
    public String mobilephone;
    public String address;
    public int invoiceTitleType;
    public String invoiceTitle;
    public String taxpayerId;
    public String invoiceDetail;
}
