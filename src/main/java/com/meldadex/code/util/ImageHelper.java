package com.meldadex.code.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Prepares a captured page for sharing: scaled down to the screen width, never up.
 */
public class ImageHelper {
    private final int maxWidth;

    public ImageHelper(Context context) {
        // The screen width is read once; a later rotation does not change it.
        maxWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public Bitmap processBitmap(Bitmap bitmap) {
        if (bitmap == null || maxWidth <= 0 || bitmap.getWidth() <= maxWidth) {
            // When no scaling is needed the same bitmap comes back, so recycling the input also
            // frees the result.
            return bitmap;
        }
        // Keeps the ratio: 2160x4000 on a 1080 screen gives 1080x2000.
        int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
    }
}
