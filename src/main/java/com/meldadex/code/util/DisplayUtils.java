package com.meldadex.code.util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

    public static float dpToPx(Context context, float dp) {
        // Unrounded: 3dp at density 1.5 gives 4.5, while StringUtils.dpToPx rounds.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
