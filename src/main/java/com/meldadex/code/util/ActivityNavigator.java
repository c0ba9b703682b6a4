/*
 * Gives callers one shared object for starting the bind-phone and calendar screens. Each public
 * method asks the target activity's own factory for an Intent and passes it to startIntent, which
 * starts it only when a context is given.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.meldadex.code.activity.BindPhoneNumActivity;
import com.meldadex.code.activity.CalendarActivity;

/**
 * Starts commonly used activities from one place.
 */
public class ActivityNavigator {
    private static ActivityNavigator instance;

    /**
     * Creates the shared instance on first use; the second null check inside the class lock stops
     * a thread that waited on the lock from building another one.
     */
    public static ActivityNavigator getInstance() {
        if (instance == null) {
            synchronized (ActivityNavigator.class) {
                if (instance == null) {
                    instance = new ActivityNavigator();
                }
            }
        }
        return instance;
    }

    public void goBindPhone(Context context) {
        startIntent(context, BindPhoneNumActivity.createIntent(context));
    }

    public void goBindPhoneAlt(Context context) {
        startIntent(context, BindPhoneNumActivity.createRebindIntent(context));
    }

    public void openCalendar(Context context, String startDate, String endDate) {
        startIntent(context, CalendarActivity.createIntent(context, startDate, endDate, false));
    }

    /**
     * A null context is ignored, so no activity starts and no exception is raised.
     */
    private void startIntent(Context context, @NonNull Intent intent) {
        if (context != null) {
            context.startActivity(intent);
        }
    }
}
