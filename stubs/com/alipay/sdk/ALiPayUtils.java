/*
 * Stand-in for the Alipay pay wrapper (not served; the Alipay client is never present here). sendAPay pays
 * nothing: it answers "cancelled" on the main thread, so the order stays unpaid. Only a test's own call to
 * setAnswer may choose another answer ("success", "fail", "unknown").
 */
package com.alipay.sdk;

import android.app.Activity;

import com.meldadex.code.pay.PayResultListener;

public final class ALiPayUtils {
    private static String answer = "cancel";

    private ALiPayUtils() {
    }

    public static void setAnswer(String value) {
        answer = value;
    }

    public static void sendAPay(Activity activity, String payInfo, final PayResultListener listener) {
        if (listener == null) {
            return;
        }
        final String result = answer;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("success".equals(result)) {
                    listener.onPaySuccess();
                } else if ("fail".equals(result)) {
                    listener.onPayFailed();
                } else if ("unknown".equals(result)) {
                    listener.onPayUnknown();
                } else {
                    listener.onPayCancelled();
                }
            }
        });
    }
}
