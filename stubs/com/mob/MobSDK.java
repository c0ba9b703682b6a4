/* Stand-in for MobSDK (not served): the ShareSDK host's initialisation; it keeps the application context. */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    /**
     * The app key is ignored here, unlike MobSDK, which registers it.
     */
    public static void init(Context context, String appKey) {
        init(context);
    }

    public static Context getContext() {
        return context;
    }
}
