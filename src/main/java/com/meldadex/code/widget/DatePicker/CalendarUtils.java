package com.meldadex.code.widget.DatePicker;

import android.content.Context;

/** Calendar helpers of the date picker; months are 1-based (1 = January). */
public class CalendarUtils {

    public static boolean isLeapYear(int year) {
        // Gregorian rule: 1900 is not a leap year, 2000 and 2024 are.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    public static int getDaysOfMonth(int month, int year) {
        switch (month) {
            case 2:
                return isLeapYear(year) ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                // Any other value gives 31, including out-of-range months like 0 or 13.
                return 31;
        }
    }

    /** e.g. 2024, 5 gives "2024年5月". */
    public static String formatYearMonth(int year, int month) {
        return year + "年" + month + "月";
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
