package com.meldadex.code.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Prepares a page screenshot for saving/sharing, as ImageHelper does.
 */
public class ScreenshotSaver extends ImageHelper {

    public ScreenshotSaver(Context context) {
        super(context);
    }

    public Bitmap prepareBitmap(Bitmap bitmap) {
        return processBitmap(bitmap);
    }
}
