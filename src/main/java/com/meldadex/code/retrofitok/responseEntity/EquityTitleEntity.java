/*
 * Holds one hot-search title entry from a response: a link, a display name and an order, each
 * exposed only through a getter.
 */
package com.meldadex.code.retrofitok.responseEntity;

/**
 * 权益搜索：热搜词属性
 */

public class EquityTitleEntity {
    public static final String LINK_ALL_LIKE_IT = "equityList";
    private String link;
    private String name;
    private String order;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getOrder() {
        return order;
    }
}
