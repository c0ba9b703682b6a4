package com.meldadex.code.entity;

/**
 * 用户主页的个人信息
 */
public class PersonInfo extends LoginInfoBean {
    /**
     * Adds only this field to those of LoginInfoBean.
     */
    public String userTagsSchemeUrl;
}
