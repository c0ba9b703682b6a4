package com.meldadex.code.util.image;

import com.meldadex.code.entity.LocationInfo;

/**
 * The user's position for pages that need coordinates: the last located one, else 0,0.
 */
public class UserLocationManager {
    private static final UserLocationManager INSTANCE = new UserLocationManager();

    public static UserLocationManager getInstance() {
        return INSTANCE;
    }

    public LocationInfo getLocation() {
        LocationInfo info = LocationHelper2.getInstance().getLocation();
        // Never null. When not located, a fresh 0,0 is returned, which callers cannot tell apart
        // from a real fix at 0,0.
        return info != null ? info : new LocationInfo(0, 0);
    }
}
