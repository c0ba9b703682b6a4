/*
 * Reply to the filter question, carrying whether a filter was obtained. The ec is kept here as a
 * non-null String, while AskHasFilterEvent carries it as an int.
 */
package com.meldadex.code.entity.eventbus;

import android.support.annotation.NonNull;

/**
 * @Description: 回答问题, 是否获得了筛选条件
 */

public class AskHasFilterFeedbackEvent {
    private String ec;
    private boolean hasFilter; // 是否获取了筛选器

    public AskHasFilterFeedbackEvent(@NonNull String ec, boolean hasFilter){
        this.ec = ec;
        this.hasFilter = hasFilter;
    }

    @NonNull
    public String getEc() {
        return ec;
    }

    public boolean hasFilter() {
        return hasFilter;
    }
}
