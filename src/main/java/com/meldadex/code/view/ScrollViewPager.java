package com.meldadex.code.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ViewPager whose swiping by hand can be turned off (pages then change only from code or tabs). */
public class ScrollViewPager extends ViewPager {
    /**
     * False by default, so swiping works until turned off.
     */
    private boolean noCanScroll;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoCanScroll(boolean noCanScroll) {
        this.noCanScroll = noCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When turned off, the pager never takes touches from its children. setCurrentItem still
        // changes pages.
        return !noCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false on DOWN means this gesture goes to the parents instead.
        return !noCanScroll && super.onTouchEvent(ev);
    }
}
