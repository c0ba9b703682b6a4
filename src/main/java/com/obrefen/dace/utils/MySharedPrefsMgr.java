package com.obrefen.dace.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class MySharedPrefsMgr {

    private static SharedPreferences sPrefs = null;
    /**
     * init() must run before any getter or setter, otherwise sPrefs is null and every call throws.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void init(Context ctx) {
        // MODE_MULTI_PROCESS exists only from API 11, so older devices fall back to MODE_PRIVATE.
        sPrefs = ctx.getSharedPreferences("dace_sdk",
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS
                        : Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return sPrefs.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        // commit() writes synchronously on the calling thread, and its success result is ignored.
        sPrefs.edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(String key,
                                     boolean defValue) {
        return sPrefs.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).commit();
    }

    public static String getString(String key,
                                   String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        sPrefs.edit().putString(key, value).commit();
    }
}
