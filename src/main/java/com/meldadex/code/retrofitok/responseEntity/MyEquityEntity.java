/*
 * Holds one owned equity row: its name, expiry time and use count, all kept as strings and
 * read-only.
 */
package com.meldadex.code.retrofitok.responseEntity;

/**
 *  我的权益
 */

public class MyEquityEntity {
    private String expirationTime;
    private String name;
    private String useCount;

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getName() {
        return name;
    }

    public String getUseCount() {
        return useCount;
    }
}
