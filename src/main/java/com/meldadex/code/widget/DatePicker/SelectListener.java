/*
 * Receives controller events: start day chosen, range completed, or over-28-day range rejected.
 */
package com.meldadex.code.widget.DatePicker;

public interface SelectListener {
    void onDaySelected(DayItem dayItem, int day);
    void onRangeSelected(DayItem startDayItem, int startDay, DayItem endDayItem, int endDay);
    void onReset();
}
