package com.meldadex.code.retrofitok.search;

/**
 * Parameters of a paged request in a city.
 */
public class SearchRequest {
    private final String cityId;
    private final int page;

    /**
     * Stored as given; no lower bound is checked on page.
     */
    public SearchRequest(String cityId, int page) {
        this.cityId = cityId;
        this.page = page;
    }

    public String getCityId() {
        return cityId;
    }

    public int getPage() {
        return page;
    }
}
