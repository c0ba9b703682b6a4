package com.meldadex.code.widget.filter.v2;

import com.meldadex.code.widget.filter.model.FilterItem;

import java.util.List;

/** Told when a drop-down menu panel has chosen its conditions. */
public interface FilterMenuListener {
    /**
     * Receives FilterMenuAdapter's onFilterDone arguments unchanged, after the menu has closed.
     */
    void onFilterSelected(int position, List<FilterItem> conditions, String text, boolean commonFilter);
}
