/* Stand-in for the Pili player SDK (not served): the screen size (width, height) in pixels. */
package com.pili.pldroid.player.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

public final class Util {
    private Util() {
    }

    public static Pair<Integer, Integer> getResolution(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return new Pair<>(Math.min(m.widthPixels, m.heightPixels), Math.max(m.widthPixels, m.heightPixels));
    }
}
