/*
 * Holds the tab list and one separate afterLogins entry, which has the same type as the items
 * inside each tab's pops.
 */
package com.meldadex.code.retrofitok.responseEntity;

import java.util.List;

/**
 * 所有碰碰
 */

public class AllBengBengTabsEntity {
    private List<BengBengTabEntity> tabs;
    private BengBengEntity afterLogins;

    public List<BengBengTabEntity> getTabs() {
        return tabs;
    }

    /**
     * True when tabs is null or has zero elements, so callers can skip iterating without their own
     * null check.
     */
    public boolean isEmpty() {
        return tabs == null || tabs.size() == 0;
    }

    public BengBengEntity getAfterLogins() {
        return afterLogins;
    }
}
