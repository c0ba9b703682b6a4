package com.meldadex.code.widget.filter.model;

/** A tab of the filter bar: its title, panel type (0 multi-grid, 1 grid, 2 list, 3 city) and URL parameter. */
public class FilterTab {
    /**
     * Plain public fields; null or 0 until the caller sets them.
     */
    public String name;
    public int type;
    public String urlParam;
}
