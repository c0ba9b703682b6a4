/*
 * Infers keyboard visibility from layout changes: after each global layout pass it compares the
 * root view height with the visible window frame and reports through the callback only when the
 * result flips.
 */
package com.meldadex.code.util;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.meldadex.code.callback.CheckCallback;

/**
 * Soft keyboard detector.
 * <p>
 * Hint: Listener only run once if new state is just changed.
 */

public class SoftKeyboardDetector {

    public static void addKeyboardListener(@NonNull final Activity activity, @NonNull final CheckCallback callback) {
        final View contentView = getContentView(activity);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private final Rect rect = new Rect();
            // 100 dp in pixels, e.g. 300 px at density 3.0; a gap at or below it counts as hidden.
            private final int threshold = Math.round(DisplayUtils.dpToPx(activity, 100.0F));
            // Starts false, so no callback fires until the keyboard is first detected as shown.
            private boolean keyboardShown = false;

            @Override
            public void onGlobalLayout() {
                contentView.getWindowVisibleDisplayFrame(rect);
                // Example: root height 1920 with a visible frame 1000 high gives 920, above a 300
                // px threshold, so isShown is true.
                int heightDiff = contentView.getRootView().getHeight() - rect.height();
                boolean isShown = heightDiff > threshold;
                if (isShown == keyboardShown) return;
                keyboardShown = isShown;
                callback.onCheckedChanged(isShown);
            }
        });
    }

    private static View getContentView(Activity activity) {
        // Takes the first child of the android.R.id.content frame, so the activity's content view
        // must already be set before a listener is added.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
