/*
 * Parses numbers from strings, returning 0 instead of throwing for null or malformed input.
 */
package com.meldadex.code.util;

public class StringNumbers {
    public static int parseIntSafe(String str) {
        int result = 0;
        str = str == null ? "" : str;
        // Drops everything from the first dot, so "12.9" gives 12 without rounding and ".5" gives
        // 0.
        if (str.indexOf(".") >= 0) {
            str = str.substring(0, str.indexOf("."));
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return result;
        }
    }

    public static double parseDoubleSafe(String str) {
        double result = 0;
        str = str == null ? "" : str;
        try {
            result = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return result;
        }
        return result;
    }

}
