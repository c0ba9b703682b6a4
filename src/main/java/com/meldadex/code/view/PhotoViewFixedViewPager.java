package com.meldadex.code.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ViewPager for zoomable photos: ignores the pointer-index errors that pinch gestures cause. */
public class PhotoViewFixedViewPager extends ViewPager {

    public PhotoViewFixedViewPager(Context context) {
        super(context);
    }

    public PhotoViewFixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The IllegalArgumentException from super is caught, and the event is reported as not
        // intercepted instead of crashing.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // A swallowed error is reported as an unhandled event.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
