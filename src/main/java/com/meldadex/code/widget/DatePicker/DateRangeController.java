/*
 * Holds the two-tap range selection state for the month list and writes it into the DayItem
 * objects that DayPickerAdapter draws. The first tap, or a tap on an earlier date, marks a start.
 * The next later tap completes a range of at most 28 days, marking the start month, each month
 * strictly between and the end month, then returns to awaiting a start. Every change refreshes the
 * adapter, so setAdapter must be called before selectItem, and listener callbacks report each
 * step.
 */
package com.meldadex.code.widget.DatePicker;

import android.util.Log;

import java.util.ArrayList;

public class DateRangeController {
    /**
     * True when the next tap begins a new range; false once a start has been chosen.
     */
    private boolean awaitingStart = true;
    private DayItem startItem;
    private DayItem endItem;
    private SelectListener listener;
    /**
     * Day numbers within startItem and endItem, both -1 until the first selection.
     */
    private int startDay;
    private int endDay;
    private DayPickerAdapter adapter;

    private ArrayList<DayItem> items;

    public DateRangeController(ArrayList<DayItem> items) {
        this.startDay = -1;
        this.endDay = -1;

        this.items = items;
        prepareItems(items);
    }

    /**
     * Sets the offset of the first one or two months from the first item's remaining days and a
     * 28-day window. Example: day 20 of a 31-day month leaves 11 days, so the first item gets 60
     * and the second gets 17. From day 2 of a 31-day month, 29 days remain, so the first item gets
     * 30 and the second is left alone.
     */
    private void prepareItems(ArrayList<DayItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        final int daysOfPage = 28;
        DayItem firstDayItem = items.get(0);
        int remainingDays = firstDayItem.getRemainingDays();
        if (remainingDays >= daysOfPage) {
            firstDayItem.setOffset(firstDayItem.getDayOfMonth() + 28);
        } else {
            firstDayItem.setOffset(60);
            int shortOfDays = daysOfPage - remainingDays;
            if (items.size() > 1) {
                DayItem secondDayItem = items.get(1);
                secondDayItem.setOffset(shortOfDays);
            }
        }
    }

    public void selectItem(DayItem item, int day) {
        int year = item.getYear();
        int month = item.getMonth();
        if (awaitingStart) {
            // Wipes the marks of any previous range before marking the new start.
            clearRange();
            int status = -1;
            startItem = item;
            startItem.setYear(year);
            startItem.setMonth(month);
            // Status 1 marks a month holding only a start day, with rangeMark and selectMark both
            // set to that day.
            status = 1;
            startItem.setStatus(status);
            startItem.setRangeMark(day);
            startItem.setSelectMark(day);
            endItem = item;
            endItem.setYear(year);
            endItem.setMonth(month);
            startDay = day;
            endDay = day;
            if (null != listener)
                listener.onDaySelected(item, day);
            awaitingStart = false;
            adapter.notifyDataSetChanged();
        } else {
            int startItemYear = startItem.getYear();
            int startItemMonth = startItem.getMonth();
            // Tapping the start day again while an end is awaited changes nothing and skips the
            // refresh.
            if (startItemYear == year && startItemMonth == month && startDay == day) {
                // 第二次选择的和第一次一样的日期，什么都不做
            } else {
                //开始结束时间
                if (year < startItemYear
                        || (year == startItemYear && month < startItemMonth)
                        || (year == startItemYear && month == startItemMonth && startDay > day)) {
                    //如果结束时间在开始时间之前

                    //重置下
                    clearRange();
                    // An earlier date becomes the new start, as on a first tap, and an end is
                    // still awaited.
                    startItem = item;
                    startItem.setYear(year);
                    startItem.setMonth(month);
                    startDay = day;
                    startItem.setStatus(1);
                    startItem.setRangeMark(day);
                    startItem.setSelectMark(day);
                    endItem = item;
                    endItem.setYear(year);
                    endItem.setMonth(month);
                    endDay = day;
                    if (null != listener)
                        listener.onDaySelected(item, day);
                    awaitingStart = false;
                } else {//结束时间在开始时间之后
                    //校验时间区间是否正确
                    int daysBetween;
                    if (startItemMonth == month) {
                        daysBetween = day - startDay;
                    } else {
                        // Counts only the rest of the start month plus the end day. Example: a
                        // start of 25 in a 31-day month and an end on day 3 of the next month give
                        // 6 + 3 = 9.
                        daysBetween = (startItem.getDayCount() - startDay) + day;
                    }
                    Log.d("p_Controller","入住时间--> "+daysBetween);
                    // Over 28 days: the listener is told to reset, nothing is marked, no refresh
                    // is done, and the start stays selected.
                    if (daysBetween > 28) {//如果入住时间超过28天就通知重置
                        if (null != listener)
                            listener.onReset();
                        return;
                    }
                    endItem = item;
                    endItem.setYear(year);
                    endItem.setMonth(month);
                    endDay = day;
                    // Within one month, status 0 goes on the end item, which is also the start
                    // item when both came from the list lookup, so rangeMark keeps the start day.
                    // Across months, the start month is marked to its last day and the end month
                    // from day 1, with status 2.
                    if (endItem.getMonth() == startItemMonth
                            && endItem.getYear() == startItemYear) {
                        endItem.setStatus(0);
                    } else {
                        startItem.setSelectMark(CalendarUtils.getDaysOfMonth(startItemMonth, startItemYear));
                        endItem.setStatus(2);
                        endItem.setRangeMark(1);
                    }
                    // Months strictly between are filled before the end item gets its selectMark.
                    markRange();
                    item.setSelectMark(day);
                    if (null != listener) {
                        listener.onRangeSelected(startItem, startDay, item, day);
                    }
                    awaitingStart = true;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Uses the list positions of start and end, and gives each item between them status 3 with
     * marks that cover the whole month. When end is not after start, nothing is marked.
     */
    private void markRange() {
        int startIndex = items.indexOf(startItem);
        int endIndex = items.indexOf(endItem);
        DayItem item;
        for (int i = startIndex + 1; i < endIndex; i++) {
            item = items.get(i);
            item.setStatus(3);
            item.setRangeMark(1);
            item.setSelectMark(CalendarUtils.getDaysOfMonth(item.getMonth(), item.getYear()));
        }
    }

    /**
     * Resets every month in the list to -1 marks and status, not only the previous range.
     */
    private void clearRange() {
        DayItem item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            item.setRangeMark(-1);
            item.setSelectMark(-1);
            item.setStatus(-1);
        }
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public void setAdapter(DayPickerAdapter adapter) {
        this.adapter = adapter;
    }
}
