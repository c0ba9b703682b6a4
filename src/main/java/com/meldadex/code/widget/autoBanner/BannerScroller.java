/*
 * A Scroller that runs every scroll for one fixed, settable duration, ignoring any duration the
 * caller passes to either startScroll overload.
 */
package com.meldadex.code.widget.autoBanner;

import android.content.Context;
import android.widget.Scroller;

public class BannerScroller extends Scroller
{
    /**
     * Milliseconds that each scroll lasts; setDuration changes it for scrolls started later, not
     * for one already running.
     */
    private int mDuration = 800;
    public BannerScroller(Context context)
    {
        super(context);
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration)
    {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy)
    {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
    public void setDuration(int duration)
    {
        mDuration = duration;
    }
}
