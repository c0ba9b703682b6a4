package com.meldadex.code.retrofitok.responseEntity;

/**
 * One hotel star level of the hotel channel's filter: its label, the value sent as starLevel, and
 * whether it is selected at first.
 */
public class HotelStarLevelEntity {
    private String name;
    private String value;
    private int isDefault;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isDefault() {
        // Only exactly 1 counts as selected; 0 or any other value does not.
        return isDefault == 1;
    }
}
