/*
 * Holds one business district with a numeric id, a display name and the meldadexCityId of the city
 * it belongs to, all returned unchanged.
 */
package com.meldadex.code.retrofitok.responseEntity;

public class BusinessDistrictEntity {
    private int id;
    private String name;
    private String meldadexCityId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMeldadexCityId() {
        return meldadexCityId;
    }
}
