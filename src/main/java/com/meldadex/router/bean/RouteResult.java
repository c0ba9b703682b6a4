package com.meldadex.router.bean;

/**
 * 路由处理结果: code 0 成功, -1 失败.
 */
public class RouteResult {
    /**
     * Defaults to 0, so a result whose code is never set reads as success.
     */
    public int code;
    public String message;
}
