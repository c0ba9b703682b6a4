package com.meldadex.code.util;

import android.app.Application;

/**
 * Holds the application for helpers that run without a context.
 */
public class AppHelper {
    private static Application application;

    public static void init(Application app) {
        // Call once at startup; a later call replaces the held application.
        application = app;
    }
}
