package com.meldadex.code.util.image;

public class UserLocationManager {
    private static final UserLocationManager INSTANCE = new UserLocationManager();

    public static UserLocationManager getInstance() {
        return INSTANCE;
    }
}
