package com.meldadex.code.retrofitok.responseEntity;

/**
 * Request of the member channel page: the city and the page type (1 on the first visit).
 */
public class NewMemberReq {
    private final String cityId;
    private final int type;

    /**
     * Stored as given; a null cityId is not rejected here.
     */
    public NewMemberReq(String cityId, int type) {
        this.cityId = cityId;
        this.type = type;
    }

    public String getCityId() {
        return cityId;
    }

    public int getType() {
        return type;
    }
}
