/*
 * Exception for API failures that carries an integer error code with its message. networkError and
 * unknownError build instances with fixed codes 9002 and 6000 and fixed messages.
 */
package com.meldadex.code.retrofitok;

import android.support.annotation.NonNull;

/**
 * 接口异常类
 */
public class ApiException extends Exception {
    /**
     * Holds the constructor text so that getMessage and toString return it; toString prints it
     * next to the code.
     */
    private String message;
    private int errorCode;

    public static ApiException networkError() {
        return new ApiException(WRAP_NET_ERROR, "网络异常");
    }

    public static ApiException unknownError() {
        return new ApiException(WRAP_OTHER_ERROR, "未知异常");
    }

    public ApiException(int errorCode, String msg) {
        super(msg);
        message = msg;
        this.errorCode = errorCode;
    }/**
     * 自定义错误码
     */
    private static final int WRAP_NET_ERROR = 9002;
    private static final int WRAP_OTHER_ERROR = 6000;

    @NonNull
    @Override
    public String toString() {
        return "ApiException{" +
                "errCode=" + errorCode +
                ",msg=" + message +
                '}';
    }

    @Override
    public String getMessage() {
        return message;
    }
}
