package com.meldadex.code.widget.filter.model;

/** One chosen filter condition: the URL key and value, with the name shown for it. */
public class FilterItem {
    /**
     * Fields are public and start null; callers fill each one.
     */
    public String key;
    public String value;
    public String name;
}
