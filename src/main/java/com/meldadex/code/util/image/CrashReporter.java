package com.meldadex.code.util.image;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Crash report details (channel and user data); no crash service is part of this build.
 */
public class CrashReporter {
    private static CrashReporter instance;
    /**
     * Insertion-ordered. A repeated key replaces its value but keeps its first position.
     */
    private final Map<String, String> data = new LinkedHashMap<>();

    /**
     * The context is not used, and every call gets the same instance.
     */
    public static synchronized CrashReporter getInstance(Context context) {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public synchronized void setChannel(Context context, String channel) {
        data.put("channel", channel);
    }

    public synchronized void putUserData(Context context, String key, String value) {
        data.put(key, value);
    }
}
