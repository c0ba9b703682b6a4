package com.meldadex.code.entity;

/**
 * Transaction row; amountStr is a display string such as "+48.0", not a parsed number.
 */
public class WalletDetail {//钱包明细

    public String transNo;       //流水号
    public String createTime; //创建日期
    public String typeName; // 收支或支出或冻结等
    public int    type; // 活动任务等
    public String statusStr;
    public int    status; // 1：领取  2：显示
    public String amountStr; // +48.0
    public String brevityRemark; //提现类型为银行卡提现
    public String userIcon; //替换的类型图片地址（如果返回空，使用本地图片；不空：则使用该参数加载）
}
