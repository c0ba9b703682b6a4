package com.meldadex.code.util.image;

import android.os.Build;

import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.util.EnvManager;
import com.meldadex.code.util.StringUtils;

/**
 * The app's user agent ("MeldaDex/<version> (Android <release>; <model>)", plus " env/<name>" in a
 * test environment) and the device id.
 */
public class UserAgent {
    private static final UserAgent INSTANCE = new UserAgent();
    private String userAgent;

    public static UserAgent getInstance() {
        return INSTANCE;
    }

    public synchronized String getUserAgent() {
        if (userAgent == null) {
            // Built on first use and then cached.
            applyTestEnv();
        }
        return userAgent;
    }

    /** Rebuilds the agent after the environment was switched. */
    public synchronized void applyTestEnv() {
        MeldaDexApplication app = MeldaDexApplication.getInstance();
        // Before the application exists, the version is empty and no env suffix is added. That
        // agent stays cached until applyTestEnv runs again.
        String ua = "MeldaDex/" + (app == null ? "" : StringUtils.getVersionName(app))
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        if (app != null && EnvManager.getInstance(app).isTestEnv()) {
            ua += " env/" + EnvManager.getInstance(app).getCurrentEnv();
        }
        userAgent = ua;
    }

    public String buildUserAgent(String origin) {
        // The app agent follows the origin after one space. A null origin gives the app agent
        // alone.
        return (origin == null ? "" : origin + " ") + getUserAgent();
    }

    public String getDeviceId() {
        return StringUtils.getDeviceId(MeldaDexApplication.getInstance());
    }
}
