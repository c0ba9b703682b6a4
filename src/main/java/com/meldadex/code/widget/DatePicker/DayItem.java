/*
 * Models one month of the calendar, optionally pinned to a day, and maps day numbers to cells of a
 * Sunday-first seven-column grid. The constructor works out the weekday of the 1st and the month
 * length. The controller later writes status, rangeMark and selectMark to show which days of this
 * month are selected.
 */
package com.meldadex.code.widget.DatePicker;

import java.util.ArrayList;
import java.util.Calendar;

public class DayItem {

    private int dayOfMonth;
    private int month;
    private int year;
    private boolean selected;

    private int dayCount;//一个月的天数
    private int firstWeekday;
    private int status;

    /** 本月内选中范围的结束日 */
    private int selectMark;
    /** 本月内选中范围的开始日 */
    private int rangeMark;

    private int offset;

    /** 本月从该日起剩余的天数 */
    private int remainingDays;

    private ArrayList<DayTag> tags;

    /**
     * In the month-only form, dayOfMonth and offset stay -1 and remainingDays stays 0, so
     * isCurrentMonth is false.
     */
    public DayItem(int year, int month) {
        this.rangeMark = -1;

        this.selectMark = -1;
        this.dayOfMonth = -1;
        this.offset = -1;
        this.month = month;
        this.year = year;
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.set(year, month - 1, 1);
        // Calendar months are 0-based, hence month - 1; DAY_OF_WEEK is 1 for Sunday, so
        // firstWeekday runs from 0 for Sunday to 6 for Saturday.
        this.firstWeekday = (-1 + localCalendar.get(Calendar.DAY_OF_WEEK));
        this.dayCount = CalendarUtils.getDaysOfMonth(month, year);
    }

    public DayItem(int year, int month, int day) {
        this(year, month);
        this.dayOfMonth = day;
        // Example: day 10 of a 30-day month leaves 20.
        this.remainingDays = this.dayCount - day;
    }

    public DayItem(int year, int month, int day, boolean selected) {
        this(year, month, day);
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public int getOffset() {
        return this.offset;
    }

    /**
     * 返回预置日期所在格子位置
     * @return 返回预置日期所在格子位置
     */
    public int getCellOfOffset() {
        return toCellIndex(offset);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    /**
     * 返回这一个月的天数
     * @return 返回这一个月的天数
     */
    public int getDayCount() {
        return this.dayCount;
    }

    /**
     * 返回这一天在月份上的偏移量，刚好也是在一个月的天数中，从 1 到  28 或 30 或 31
     * @return 返回这一天在选定月份上的偏移量
     */
    public int getDayOfMonth() {
        return dayOfMonth;
    }

    /**
     * 返回这一天在月份上从 0 开始的序号
     */
    public int getDayIndex() {
        return dayOfMonth - 1;
    }

    public boolean isCurrentMonth() {
        return dayOfMonth > 0;
    }

    public ArrayList<DayTag> getTags() {
        return this.tags;
    }

    public boolean isNotFirstDay() {
        return isCurrentMonth() && dayOfMonth != 1;
    }

    public int getCellOfDay() {
        return toCellIndex(dayOfMonth);
    }

    /**
     * Turns a 1-based day into a 0-based grid cell. Example: if the 1st is a Wednesday
     * (firstWeekday 3), day 1 lands in cell 3 and day 5 in cell 7, the first cell of the second
     * row.
     */
    private int toCellIndex(int index) {
        return index + firstWeekday - 1;
    }

    public int getFirstWeekday() {
        return firstWeekday;
    }

    /**
     * Counts the weeks the month spans. It is exactly 4 only for a 28-day February that starts on
     * Sunday. It is 6 when leading blanks plus days exceed 35, as with a 31-day month starting
     * Friday: 5 + 31 = 36. Otherwise it is 5.
     */
    public int getRowCount() {
        int rowCount;
        //Feb, common year, first day of week is Sunday.
        if (this.month - 1 == Calendar.FEBRUARY && !CalendarUtils.isLeapYear(this.year) && getFirstWeekday() == Calendar.SUNDAY - 1) {
            rowCount = 4;
        } else if (getFirstWeekday() + CalendarUtils.getDaysOfMonth(getMonth(), getYear()) > 35) {
            rowCount = 6;
        } else {
            rowCount = 5;
        }
        return rowCount;
    }

    public int getSelectMark() {
        return selectMark;
    }

    public void setSelectMark(int selectMark) {
        this.selectMark = selectMark;
    }

    public int getRangeMark() {
        return rangeMark;
    }

    public void setRangeMark(int rangeMark) {
        this.rangeMark = rangeMark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

}
