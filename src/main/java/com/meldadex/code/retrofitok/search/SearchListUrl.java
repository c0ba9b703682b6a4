/*
 * Builds the relative path and query string for a search list request from city, ec, seec, paging,
 * pid and an optional filter.
 */
package com.meldadex.code.retrofitok.search;

import com.meldadex.code.util.StringUtils;

public class SearchListUrl {
    private String cityId;
    private String ec;
    private String seec;
    // 筛选条件，原样拼接在 URL 末尾
    private String filter;
    private int page;
    private String pid;
    private int pageSize;

    public SearchListUrl(String cityId, String ec, String seec, String filter, int page, String pid, int pageSize) {
        this.cityId = cityId;
        this.ec = ec;
        this.seec = seec;
        this.filter = filter;
        this.page = page;
        this.pid = pid;
        this.pageSize = pageSize;
    }

    private String getFilterSuffix() {
        return StringUtils.isEmpty(filter) ? "" : filter;
    }

    /**
     * Concatenates the values without URL encoding, and null strings appear as "null". For
     * example, cityId "1", ec "a", seec "b", page 2, pageSize 20, pid "p" and filter "&x=1" give
     * "search/list?cityId=1&ec=a&seec=b&page=2&pageSize=20&pid=p&x=1", so a filter needs its own
     * leading "&".
     */
    public String buildUrl() {
        return "search/list?" +
                "cityId=" + cityId +
                "&ec=" + ec +
                "&seec=" +seec +
                "&page=" + page +
                "&pageSize=" + pageSize +
                "&pid=" + pid +
                getFilterSuffix();
    }
}
