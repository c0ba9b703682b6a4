/*
 * Holds one base64 string; getId returns that same string, and no separate id is stored.
 */
package com.meldadex.code.entity;

/**
 * 生成二维码参数
 */
public class GenerateParams {

    public String base64;

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getId() {
        return base64;
    }
}
