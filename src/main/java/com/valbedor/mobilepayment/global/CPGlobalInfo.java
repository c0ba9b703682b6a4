package com.valbedor.mobilepayment.global;

/**
 * 一次支付过程中的全局信息；调用方读取结果后用 init() 清空
 */
public class CPGlobalInfo {
    public static String hadPayMode = "";
    public static String configVersion = "";
    public static String pluginSerialNo = "";
    public static String configFile = "";
    public static String configFileHash = "";
    public static String merchantId = "";
    public static String TN = "";
    public static String queryUrl = "";
    /**
     * Stays set until init(). Utils.returnResultInfo overwrites it, so the last result wins.
     */
    public static ResultInfo resultInfo;

    /**
     * Also clears TN and queryUrl, which PayResultTask needs. Call it only once the result has
     * been read.
     */
    public static void init() {
        hadPayMode = "";
        configVersion = "";
        pluginSerialNo = "";
        configFile = "";
        configFileHash = "";
        merchantId = "";
        TN = "";
        queryUrl = "";
        resultInfo = null;
    }
}
