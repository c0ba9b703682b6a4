package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;

/** Pull-to-refresh wrapper around a {@link PullToZoomListView}. */
public class PullToZoomRefreshListView extends PullToRefreshBase<PullToZoomListView> {

    public PullToZoomRefreshListView(Context context) {
        super(context);
    }

    public PullToZoomRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The inner list is built from the context alone. The XML attrs stay with the wrapper.
     */
    @Override
    protected PullToZoomListView createRefreshableView(Context context, AttributeSet attrs) {
        return new PullToZoomListView(context);
    }
}
