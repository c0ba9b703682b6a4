package com.meldadex.code.util.image;

public class LocationHolder {
    private static final LocationHolder INSTANCE = new LocationHolder();

    public static LocationHolder getInstance() {
        return INSTANCE;
    }
}
