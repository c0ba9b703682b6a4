/*
 * Holds search suggestion items and search result items, both typed as SearchSku.
 */
package com.meldadex.code.entity;

import java.util.List;

public class SearchBook  {

    public List<SearchSku> recommendData;   //建议数据列表
    public AbstractList<SearchSku> searchData;


}
