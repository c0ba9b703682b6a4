/*
 * Serves as an uncaught-exception handler that first bumps a persisted crash counter. It then
 * either kills the process quietly when the app is in the background, or hands the crash to the
 * handler that was the default when this object was built.
 */
package com.meldadex.code.util;

import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.util.image.ActivityTracker;

/**
 * 记录崩溃次数；应用在后台时直接结束进程，否则交给原有的默认处理
 */
public class CrashHandler2 implements Thread.UncaughtExceptionHandler {

    public CrashHandler2() {
    }

    /**
     * Read when the object is constructed, so it holds whatever handler was the default before
     * this one is installed.
     */
    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        int currentCount =
                AppConfigStore.getInstance(MeldaDexApplication.getInstance())
                        .getInt(StringUtils.getCrashKey(), 0);
        currentCount++;
        AppConfigStore.getInstance(MeldaDexApplication.getInstance())
                .setInt(StringUtils.getCrashKey(),currentCount);
        if (ActivityTracker.getInstance().isBackground()) {
            StatLog.logWithKey("backGround_crash", "isBackground just kill the process without annoying users");
            //do not show crash UI, just let process finish
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
