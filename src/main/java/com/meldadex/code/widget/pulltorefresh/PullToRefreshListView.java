package com.meldadex.code.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** Pull-to-refresh wrapper around a plain ListView. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The header is added before any adapter is set, so it sits above every row.
        ListView list = new ListView(context);
        // the pull header is the list's row 0, so item clicks come with positions from 1 (callers take position - 1)
        list.addHeaderView(new View(context), null, false);
        return list;
    }
}
