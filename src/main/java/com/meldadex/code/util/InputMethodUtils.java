/*
 * Uses reflection to set the mLastSrvView field of the InputMethodManager to null, so the manager
 * drops the view reference held there. The Field found on the first call is cached in a static and
 * reused on later calls. The static enabled flag is checked first and can turn the routine into a
 * no-op.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * android输入法相关内存泄露处理
 */
public class InputMethodUtils {
    private static boolean enabled = true;
    private static Field lastSrvViewField;

    /**
     * android输入法内存泄露解决方案
     *
     * @param context 当前的上下文
     */
    public static void fixInputMethodLeak(Context context) {
        if (!enabled)
            return;

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null)
            return;

        String[] fieldNames = new String[]{"mLastSrvView"};
        for (String fieldName : fieldNames) {
            try {
                // The lookup runs only once. getDeclaredField throws NoSuchFieldException when the
                // field is absent, and the Throwable catch below prints it.
                if (lastSrvViewField == null) {
                    lastSrvViewField = inputMethodManager.getClass().getDeclaredField(fieldName);
                }
                if (lastSrvViewField == null) {
                    enabled = false;
                }
                if (lastSrvViewField != null) {
                    lastSrvViewField.setAccessible(true);
                    // Setting the field to null on this manager instance drops its reference to
                    // the view.
                    lastSrvViewField.set(inputMethodManager, null);
                }
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }
    }
}
