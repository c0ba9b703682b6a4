/*
 * Extends ScrollView to pass each scroll offset change, after the superclass has handled it, to
 * one optional listener set by callers.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public interface ScrollViewListener{
        void onScrollOffsetChanged(int x, int y, int oldx, int oldy);
    }
    private ScrollViewListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, scrolling works as in a plain ScrollView.
        if (scrollListener != null) {
            scrollListener.onScrollOffsetChanged(x, y, oldx, oldy);
        }
    }
}
