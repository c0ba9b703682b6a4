package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Frame holding the video surface; its size is set by the player screen. */
public class AspectLayout extends FrameLayout {

    /**
     * Adds no behaviour. The two constructors allow creation from code and from XML layouts.
     */
    public AspectLayout(Context context) {
        super(context);
    }

    public AspectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
