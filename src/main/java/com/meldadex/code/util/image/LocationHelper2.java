package com.meldadex.code.util.image;

public class LocationHelper2 {
    private static final LocationHelper2 INSTANCE = new LocationHelper2();

    public static LocationHelper2 getInstance() {
        return INSTANCE;
    }
}
