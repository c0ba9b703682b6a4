package com.meldadex.code.widget.filter.v2;

import com.meldadex.code.widget.filter.model.FilterItem;

import java.util.List;

/** A filter panel reports the conditions chosen in tab tabIndex (text: the tab's new title). */
public interface OnFilterDoneListener {
    /**
     * The menu is closed before these arguments are forwarded unchanged.
     */
    void onFilterDone(int tabIndex, List<FilterItem> items, String text, boolean commonFilter);
}
