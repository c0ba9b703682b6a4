/*
 * Holds a picture address, a jump scheme and a title as public fields.
 */
package com.meldadex.code.entity;

public class BaseScrollBean {
    /**
     * 图片地址
     */
    public String pic;

    /**
     * 跳转的链接
     */
    public String scheme;

    /**
     * 标题
     */
    public String title;
}
