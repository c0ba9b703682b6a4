package com.meldadex.code.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtils {

    /** Whether the user allows this app's notifications. */
    public static boolean isNotificationEnabled(Context context) {
        // This is the app-wide switch and does not reflect single channels.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
