package com.meldadex.code.scan.camera;

import android.content.SharedPreferences;
import android.hardware.Camera;

/**
 * 对焦方式, kept in the preferences under "preferences_focus_mode".
 */
public enum FocusMode {
    /**
     * Stored by name, so renaming a constant makes old stored values fall back to AUTO.
     */
    AUTO(Camera.Parameters.FOCUS_MODE_AUTO),
    CONTINUOUS(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE),
    INFINITY(Camera.Parameters.FOCUS_MODE_INFINITY),
    MACRO(Camera.Parameters.FOCUS_MODE_MACRO);

    public static final String KEY = "preferences_focus_mode";
    public final String cameraValue;

    FocusMode(String cameraValue) {
        this.cameraValue = cameraValue;
    }

    public static FocusMode readPref(SharedPreferences prefs) {
        try {
            // A missing value reads as AUTO.
            return valueOf(prefs.getString(KEY, AUTO.name()));
        } catch (IllegalArgumentException e) {
            return AUTO;
        }
    }

    public void writePref(SharedPreferences prefs) {
        // apply writes in the background; the call does not wait for it.
        prefs.edit().putString(KEY, name()).apply();
    }
}
