package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/** ListView whose header image (and its shadow) grows while the list is pulled down at its top. */
public class PullToZoomListView extends ListView {
    private View zoomView, shadowView;
    /**
     * downY -1 means no pull is in progress. Any real touch y is 0 or more.
     */
    private float zoomRatio = 1, downY = -1;

    public PullToZoomListView(Context context) {
        super(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomRatio(float ratio) {
        zoomRatio = ratio;
    }

    public void setZoomViews(View zoomView, View shadowView) {
        this.zoomView = zoomView;
        this.shadowView = shadowView;
    }

    private void zoom(float scale) {
        for (View v : new View[]{zoomView, shadowView}) {
            if (v == null) continue;
            v.setPivotY(0);
            v.setScaleX(scale);
            v.setScaleY(scale);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The list counts as at the top when item 0 is shown and not scrolled above the edge. An
        // empty list also counts.
        boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that started mid-list starts zooming from the point where the list
                // reaches the top.
                if (downY < 0 && atTop) downY = ev.getY();
                if (downY >= 0 && zoomView != null && ev.getY() > downY) {
                    float h = Math.max(1, zoomView.getHeight());
                    // The scale grows by half the pull over the header height, capped at
                    // zoomRatio. With height 200, a pull of 100 and ratio 1.5: 1 + min(0.5, 0.25)
                    // = 1.25.
                    zoom(1 + Math.min(zoomRatio - 1, (ev.getY() - downY) / 2 / h));
                    // Consumed so the list does not scroll while the header zooms.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                zoom(1);
                break;
        }
        return super.onTouchEvent(ev);
    }
}
