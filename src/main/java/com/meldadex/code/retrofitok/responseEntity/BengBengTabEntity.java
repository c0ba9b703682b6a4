/*
 * Groups the pop items shown under one tab, identified by tabId and labelled by name.
 */
package com.meldadex.code.retrofitok.responseEntity;

import java.util.List;

/**
 * 某一项碰碰
 */

public class BengBengTabEntity {
    private String tabId;
    private List<BengBengEntity> pops;
    private String name;

    public String getTabId() {
        return tabId;
    }

    public String getName() {
        return name;
    }

    public List<BengBengEntity> getPops() {
        return pops;
    }

    /**
     * True when pops is null or empty, so callers can skip a tab that has nothing to show.
     */
    public boolean isEmpty() {
        return pops == null || pops.size() == 0;
    }
}
