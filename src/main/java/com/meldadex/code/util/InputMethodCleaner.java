/*
 * Looks up three private InputMethodManager fields by reflection and sets each to null when it
 * holds a View whose context is the very instance passed in.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Clears the InputMethodManager fields that still hold views of the given context, so they can be garbage collected.
 */

public class InputMethodCleaner {

    public static void clearInputMethodFields(Context context) {
        if (context == null) return;
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;

        String[] fieldNames = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String fieldName : fieldNames) {
            try {
                Field field = inputMethodManager.getClass().getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Object object = field.get(inputMethodManager);
                // Null or non-View values are skipped and left as they are.
                if (!(object instanceof View)) continue;
                View fieldView = (View) object;

                // This is an identity comparison, so views belonging to any other context keep
                // their references.
                if (fieldView.getContext() == context) {
                    field.set(inputMethodManager, null);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
