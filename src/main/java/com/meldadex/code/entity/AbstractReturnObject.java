package com.meldadex.code.entity;

/**
 * 请求的返回: code(HTTP状态码或接口code), message(响应文本或提示), data(接口data的JSON文本).
 * 也作为EventBus事件发送(如验证码发送失败: code为短信类型).
 */
public class AbstractReturnObject {
    public int code;
    public String message;
    public String data;

    public AbstractReturnObject() {
    }

    public AbstractReturnObject(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
