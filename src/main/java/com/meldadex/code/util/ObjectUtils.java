/*
 * Null-tolerant equality, plus a combined hash built from the array of values via Arrays.hashCode.
 */
package com.meldadex.code.util;

import java.util.Arrays;

public class ObjectUtils {
    public static boolean equalsSafe(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hashAll(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
