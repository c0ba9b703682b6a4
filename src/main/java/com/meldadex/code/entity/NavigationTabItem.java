package com.meldadex.code.entity;

/**
 * One tab of a navigation bar: its position, the title shown and the id of what it opens.
 */
public class NavigationTabItem {
    public int index;
    public String title;
    public int id;

    /**
     * Stores the values as given; index gets no range check.
     */
    public NavigationTabItem(int index, String title, int id) {
        this.index = index;
        this.title = title;
        this.id = id;
    }
}
