package com.valbedor.mobilepayment.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "MobilePayment";

    public static void i(String msg) {
        // Unlike DaceLog, this has no debug switch, so every payment result is logged.
        Log.i(TAG, msg);
    }
}
