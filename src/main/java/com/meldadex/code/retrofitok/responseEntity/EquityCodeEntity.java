/*
 * Describes one redemption code for an equity order, with its type, titles and value. The getters
 * supply fixed fallback labels when the title is empty or the code has not been issued yet.
 */
package com.meldadex.code.retrofitok.responseEntity;

import com.meldadex.code.util.StringUtils;

public class EquityCodeEntity {
    /**
     * Plain int that stays 0 when absent, which matches CODE_TYPE_SEQUENCE_CODE.
     */
    private int codeType;
    private String codeNoTitle;
    private String codeNo;
    private String qrShowType;
    private String channelTitle;
    private String codeValueTitle;
    private String codeValue;
    private String codeId;
    private int isSendCode;//1发码0不发码

    // 序列号
    public static final int CODE_TYPE_SEQUENCE_CODE = 0;
    // 二维码
    public static final int CODE_TYPE_QR_CODE = 1;
    // 虚拟号
    public static final int CODE_TYPE_VIRTUAL_NUM = 2;

    public int getCodeType() {
        return codeType;
    }

    public String getQrShowType() {
        return qrShowType;
    }

    public String getCodeValueTitle() {
        // Falls back to a fixed label when codeValueTitle is null or empty.
        return StringUtils.isEmpty(codeValueTitle) ? "核销码" : codeValueTitle;
    }

    public String getCodeNo() {
        return codeNo;
    }

    /**
     * True only when codeNo is non-empty.
     */
    public boolean hasNoTitleItem(){
        return !StringUtils.isEmpty(getCodeNo());
    }

    public int getIsSendCode(){
        return isSendCode;
    }

    public boolean isSendCode() {
        return isSendCode == 1;
    }

    public String getCodeNoTitle() {
        return codeNoTitle;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getCodeValue() {

        // When isSendCode is 1, the raw codeValue is returned even if it is null. Otherwise an
        // empty value is replaced by a fixed waiting message; for example, isSendCode 0 with
        // codeValue "" gives that message.
        if(isSendCode()){
            return codeValue;
        }else {
            return StringUtils.isEmpty(codeValue) ? "等待发码中" : codeValue;
        }
    }

    public String getChannelTitle() {
        return channelTitle;
    }
}
