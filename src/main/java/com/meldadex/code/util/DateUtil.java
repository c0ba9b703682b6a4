/*
 * Date and time helpers for formatting and for filling pickers. The two formatters use different
 * time zones: format2 and formatNow always render in GMT+08:00, while formatMillis and getFileDate
 * use the device's zone and locale. The remaining methods build labelled month, day, hour and
 * minute lists, and read fields of the current local time.
 */
package com.meldadex.code.util;

import android.content.Context;

import com.meldadex.code.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static String formatNow(String format) {
        return format2(new Date(System.currentTimeMillis()), format);
    }

    public static String format2(Date date, String format){
        try {
            // A null date or pattern, or a pattern that SimpleDateFormat rejects, yields an empty
            // string instead of an exception.
            if(date == null || format == null)
                return "";
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            return formatter.format(date);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }

    }

    public static String formatMillis(long timeMillis,String format){
        Date date = new Date(timeMillis);
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        return formatter.format(date);
    }

    public static String getFileDate(String file) {

        File f = new File(file);
        if (f.exists()) {
            return formatMillis(f.lastModified(), "yyyy-MM-dd");
        }

        // A missing file gets this fixed fallback date.
        return "1970-01-01";
    }

    /**
     * from millis long to time
     */
    public static String formatElapsed(long millis) {
        // This is the time since the given instant, truncated to whole seconds, and a future or
        // current instant gives all zeros. Hours are not wrapped at 24, so 3725 seconds gives
        // 01:02:05 and 90000 seconds gives 25:00:00.
        long secondsNow = (System.currentTimeMillis() - millis) / 1000;
        if (secondsNow <= 0)
            return "00:00:00";
        int hour = (int) (secondsNow / (long) 3600);
        secondsNow %= (long) 3600;
        int min = (int) (secondsNow / (long) 60);
        int sec = (int) ((secondsNow % (long) 60) % (long) 60);

        return padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec);
    }

    public static String padTwoDigits(int num) {
        return String.format("%02d", num);
    }

    /**
     * 获取月份列表
     *
     * @return 格式化后的月份列表
     */
    public static ArrayList<String> getMonthList(Context context) {

        ArrayList<String> monthList = new ArrayList<>();

        for (int i = 0; i < 12; i++) {
            monthList.add((i + 1) + " " + context.getString(R.string.month));
        }

        return monthList;
    }

    /**
     * 获取几号列表
     *
     * @param month 月份

     * @return 格式化后的几号列表
     */
    public static ArrayList<String> getDayList(Context context, int month) {

        ArrayList<String> dayList = new ArrayList<>();

        // getDaysInMonth treats this month as 1-based, the same form that getCurrentMonth returns.
        int count = getDaysInMonth(month);// 获得该月有多少天

        for (int i = 0; i < count; i++) {

            dayList.add((i + 1) + " " + context.getString(R.string.day));
        }

        return dayList;
    }

    // 获取小时列表
    public static ArrayList<String> getHourList() {

        ArrayList<String> hourList = new ArrayList<>();

        for (int i = 0; i < 24; i++) {

            hourList.add(i + " ");
        }

        return hourList;
    }

    // 获取分列表
    public static ArrayList<String> getMinuteList(Context context) {

        ArrayList<String> minuteList = new ArrayList<>();

        // Steps of ten give six entries, 0 through 50, and like the hour labels each one carries a
        // trailing space.
        for (int i = 0; i < 60; i += 10) {

            minuteList.add(i + " ");
        }

        return minuteList;
    }

    // 获取当前月份
    public static int getCurrentMonth() {

        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, so one is added to give 1 to 12.
        return c.get(Calendar.MONTH) + 1;
    }

    // 获取当前日期
    public static int getCurrentDay() {

        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }

    // 获取当前小时
    public static int getCurrentHour() {

        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY);
    }

    // 获取当前分钟
    public static int getCurrentMinute() {

        Calendar c = Calendar.getInstance();
        return c.get(Calendar.MINUTE);
    }

    private static int getDaysInMonth(int month) {

        Calendar calendar = Calendar.getInstance();
        // Passing the 1-based month into Calendar's 0-based field selects the first day of the
        // following month, and stepping back one day lands on the last day of the wanted month.
        // For 2 this is March 1 minus a day, which gives 28 or 29 in the current year. For 12 the
        // lenient calendar rolls into January of next year, which gives 31.
        calendar.set(calendar.get(Calendar.YEAR), month, 1);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
