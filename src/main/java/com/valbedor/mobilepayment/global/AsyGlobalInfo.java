package com.valbedor.mobilepayment.global;

/**
 * 网络请求共用的会话信息与最近一次的响应
 */
public class AsyGlobalInfo {
    public static String sessionID = "";
    public static String cookie = "";
    /**
     * PayResultTask reads this right after HttpPostTask.run(); null there means no result.
     */
    public static String netResult;
    public static Object currentHttpTask;
}
