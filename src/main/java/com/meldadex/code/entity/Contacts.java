package com.meldadex.code.entity;

/**
 * @description 通讯录信息
 *
 */
public class Contacts {

    /** 联系人 */
    public String penName;
    /** 联系方式 */
    public String mobilePhone;
}
