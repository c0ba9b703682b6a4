/*
 * Keeps, for each tab, a queue of pops that may still be shown and a flag saying whether the tab
 * has already shown one. pollPop hands out the head of a tab's queue only while that flag is
 * false, and markTabShown closes the tab.
 */
package com.meldadex.code.controller;

import com.meldadex.code.retrofitok.responseEntity.BengBengEntity;
import com.meldadex.code.retrofitok.responseEntity.BengBengTabEntity;

import java.util.HashMap;
import java.util.List;

/**
 * desc: 内部保存浮窗数据的
 */

public class BengBengPopCache {

    /**
     * Maps tab id to its shown flag: initTabs seeds false and markTabShown sets true.
     */
    private HashMap<String, Boolean> shownTabs;
    private HashMap<String, List<BengBengEntity>> tabPops;

    public BengBengPopCache() {
        shownTabs = new HashMap<>(4);
        tabPops = new HashMap<>(4);
    }

    void initTabs(List<BengBengTabEntity> tabSelected) {
        if (tabSelected == null || tabSelected.size() == 0) {
            return;
        }
        for (BengBengTabEntity tab : tabSelected) {
            String tabId = tab.getTabId();
            shownTabs.put(tabId, false);
        }
    }

    void putTabPops(String tabId, List<BengBengEntity> poppers) {
        tabPops.put(tabId, poppers);
    }

    void markTabShown(String tabId) {
        if (tabId == null) {
            return;
        }
        shownTabs.put(tabId, true);
    }

    /**
     * Null or unknown ids count as shown, so pollPop gives nothing for tabs that were never passed
     * to initTabs.
     */
    private boolean isTabShown(String tabId) {
        if (tabId == null) {
            return true;
        }
        for (String itab : shownTabs.keySet()) {
            if (tabId.equals(itab)) {
                Boolean value = shownTabs.get(tabId);
                return value == null || value;
            }
        }
        return true;
    }

    BengBengEntity pollPop(String tabId) {
        if (tabId == null) {
            return null;
        }
        if (isTabShown(tabId)) {
            return null;
        }
        for (String itab : tabPops.keySet()) {
            if (tabId.equals(itab)) {
                List<BengBengEntity> pops = tabPops.get(tabId);
                if (pops == null || pops.size() == 0) {
                    return null;
                }
                // Removes the pop from the stored list itself, so each pop in a list is handed out
                // at most once.
                BengBengEntity pop = pops.remove(0);
                return pop;
            }
        }
        return null;
    }

}
