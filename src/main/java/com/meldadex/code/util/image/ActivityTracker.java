package com.meldadex.code.util.image;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's created and started activities to tell foreground from background.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Counts reflect only lifecycle callbacks received after this instance is registered.
     */
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private int activeCount;
    private int startedCount;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /** Activities alive (created, not yet destroyed). */
    public int getActiveCount() {
        return activeCount;
    }

    /**
     * An activity counts as started from onStart until onStop, so foreground means at least one
     * such activity.
     */
    public boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isBackground() {
        return startedCount == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activeCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero so a stop whose start was never counted cannot drive the count negative.
        startedCount = Math.max(0, startedCount - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activeCount = Math.max(0, activeCount - 1);
    }
}
