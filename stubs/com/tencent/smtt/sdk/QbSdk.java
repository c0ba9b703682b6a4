/* Stand-in for the Tencent X5 SDK (not served): there is no X5 core to load; pages use the platform WebView. */
package com.tencent.smtt.sdk;

import android.content.Context;

public final class QbSdk {
    private QbSdk() {
    }

    /**
     * Never calls the callback, while the SDK reports through it when its core and view setup
     * finish.
     */
    public static void initX5Environment(Context context, Object callback) {
    }
}
