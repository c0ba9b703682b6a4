package com.meldadex.code.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/** Wrapping row layout of the tag views (the app's own flow layout). */
public class FlowLayout extends com.meldadex.code.view.FlowLayout {

    /**
     * Only forwards constructors; all layout behaviour comes from the superclass.
     */
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
