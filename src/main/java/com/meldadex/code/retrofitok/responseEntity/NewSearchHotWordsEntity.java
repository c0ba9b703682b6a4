/*
 * Holds the hot-search words and the title entries shown with them; either list may be null.
 */
package com.meldadex.code.retrofitok.responseEntity;

import java.util.List;

/**
 * 权益搜索：热搜词
 */

public class NewSearchHotWordsEntity {
    private List<EquityHotWordsEntity> equityList;
    private List<EquityTitleEntity> titles;

    public List<EquityHotWordsEntity> getEquityList() {
        return equityList;
    }

    public List<EquityTitleEntity> getTitles() {
        return titles;
    }
}
