package com.meldadex.code.util.image;

import com.meldadex.code.entity.LocationInfo;

/**
 * The last located position (null when none).
 */
public class LocationHolder {
    private static final LocationHolder INSTANCE = new LocationHolder();

    public static LocationHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Null until first located. Unlike UserLocationManager, there is no 0,0 fallback.
     */
    public LocationInfo getLocation() {
        return LocationHelper2.getInstance().getLocation();
    }
}
