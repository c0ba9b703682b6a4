/*
 * Base response shape holding a status code, a detail string and a message; toString prints all
 * three, each wrapped in single quotes.
 */
package com.meldadex.code.retrofitok.responseEntity.base;

/**
 * 请求结果基类
 */

public class ApiResponseEntity {
    public String code; /* 返回状态值 */
    public String detail;
    public String message; /* 错误消息提示 */

    @Override
    public String toString() {
        return "ApiResponseEntity{" +
                "code='" + code + '\'' +
                ", detail='" + detail + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
