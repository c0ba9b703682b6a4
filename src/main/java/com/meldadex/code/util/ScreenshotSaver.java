package com.meldadex.code.util;

import android.content.Context;

/**
 * Prepares a page screenshot for saving/sharing, as ImageHelper does.
 */
public class ScreenshotSaver extends ImageHelper {

    public ScreenshotSaver(Context context) {
        // Same rule: the screenshot is scaled to screen width only when it is wider.
        super(context);
    }
}
