/*
 * Named logging helpers that pass fixed keys to logWithKey or logCityWithKey. Both of those do
 * nothing, so every call here has no effect.
 */
package com.meldadex.code.util;

/**
 * 日志管理类
 */
public class StatLog {


    public static void logPierce(String eventValue) {
        logWithKey("pierce_logUtils", eventValue);
    }

    public static void logCity(String eventValue) {
        logWithKey("p_city", eventValue);
    }

    public static void logCityTag(String eventValue) {
        logCityWithKey("p_city", eventValue);
    }

    public static void logCityWithKey(String key, String eventValue) {
        // No-op: logging is disabled.
    }

    public static void logWithKey(String key, String eventValue) {
        // No-op: logging is disabled.
    }

}
