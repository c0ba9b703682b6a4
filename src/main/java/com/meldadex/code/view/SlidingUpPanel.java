package com.meldadex.code.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

/**
 * Bottom panel over the map: a drag handle above a result list. Collapsed it shows the handle
 * and a strip of the list; expanded the list takes half the screen. Tapping or dragging the
 * handle toggles it.
 */
public class SlidingUpPanel extends LinearLayout {
    private final View handle;
    private final PullToRefreshListView listView;
    private final int collapsedHeight;
    private boolean expanded;
    private float downY;

    public SlidingUpPanel(Context context) {
        this(context, null);
    }

    public SlidingUpPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // The list height while collapsed, 120dp in pixels.
        collapsedHeight = (int) (120 * density);
        handle = new View(context);
        handle.setBackgroundColor(Color.LTGRAY);
        addView(handle, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * density)));
        listView = new PullToRefreshListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, collapsedHeight));
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Screen coordinates, so the distance does not depend on where the handle
                    // sits.
                    downY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float dy = event.getRawY() - downY;
                    // Under 10 px (not dp) counts as a tap and toggles. A longer drag expands when
                    // upward and collapses when downward. Nothing changes during the drag itself.
                    if (Math.abs(dy) < 10) {
                        if (expanded) collapse(); else expand();
                    } else if (dy < 0) {
                        expand();
                    } else {
                        collapse();
                    }
                }
                // Consuming DOWN is what makes the UP arrive here.
                return true;
            }
        });
    }

    public PullToRefreshListView getPull2RefreshListView() {
        return listView;
    }

    public void expand() {
        expanded = true;
        // Half the screen height, e.g. 960 px on a 1920 px screen.
        listView.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels / 2;
        listView.requestLayout();
    }

    public void collapse() {
        expanded = false;
        listView.getLayoutParams().height = collapsedHeight;
        // Changing the params alone does not re-layout.
        listView.requestLayout();
    }
}
