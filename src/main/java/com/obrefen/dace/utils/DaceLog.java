package com.obrefen.dace.utils;

import android.util.Log;

public class DaceLog {
    /**
     * Off by default. Only these info logs depend on it.
     */
    public static boolean isDebug = false;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}
