/*
 * Pairs an account-type name with an int icon value.
 */
package com.meldadex.code.entity;

public class WalletTakeMoneySort {

    public String name; //账号类型
    public int     iconDrawable;
}
