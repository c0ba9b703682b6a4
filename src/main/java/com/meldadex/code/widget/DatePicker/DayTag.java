/*
 * Read-only holder of a tag's int type and String label, listed by DayItem.
 */
package com.meldadex.code.widget.DatePicker;

public class DayTag {

    private int type;
    private String label;

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

}
