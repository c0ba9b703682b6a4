/*
 * Pairs a link and a value with a list of Cards entries.
 */
package com.meldadex.code.entity;

import java.util.List;

/**
 * Desc:我的卡券/order信息
 */

public class MyCard {

    public String linkUrl;
    public String value;

    public List<Cards> cpackage;

}
