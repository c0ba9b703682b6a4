package com.meldadex.code.manager;

import android.content.Context;

/**
 * 简单事件统计, 交给StatisticsManager发送.
 */
public class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Passes straight through; eventId is sent unchanged.
     */
    public void onEvent(Context context, String eventId) {
        StatisticsManager.getInstance().trackEvent(context, eventId);
    }
}
