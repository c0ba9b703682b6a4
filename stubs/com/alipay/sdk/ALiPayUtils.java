/*
 * Stand-in for the Alipay pay wrapper (not served; the Alipay client is never present here). sendAPay pays
 * nothing: it answers "cancelled" on the main thread, so the order stays unpaid.
 */
package com.alipay.sdk;

import android.app.Activity;

import com.meldadex.code.pay.PayResultListener;

public final class ALiPayUtils {
    private ALiPayUtils() {
    }

    public static void sendAPay(Activity activity, String payInfo, final PayResultListener listener) {
        if (listener == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onPayCancelled();
            }
        });
    }
}
