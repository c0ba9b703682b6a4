/* Stand-in for MobSDK (not served): the ShareSDK host's initialisation; nothing to set up here. */
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }

    public static void init(Context context, String appKey) {
    }
}
