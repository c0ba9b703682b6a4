/* Stand-in for the Pili streaming SDK (not served; camera, GL and native encoder): the preview's frame. */
package com.pili.pldroid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {
    public enum SHOW_MODE { REAL, FULL }

    private SHOW_MODE showMode = SHOW_MODE.REAL;

    public AspectFrameLayout(Context context) {
        this(context, null);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(SHOW_MODE mode) {
        showMode = mode;
    }
}
