package com.meldadex.code.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pull-to-refresh state: pull down at the top to refresh, pull up at the end to load more, as the mode allows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {
    private final List<String> calls = new ArrayList<>();
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        // The list needs a started activity so it can be attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PullToRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        // a list takes touches only while attached to a window
        activity.setContentView(list);
        // Runs the main-looper tasks queued by setContentView before any touch is sent.
        shadowOf(Looper.getMainLooper()).idle();
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> v) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> v) {
                calls.add("up");
            }
        });
    }

    /** Drags the finger from y=400 by dy in steps, then lifts it. */
    private void drag(int dy) {
        long t = SystemClock.uptimeMillis();
        // All events share down time t; each move's event time steps by 10 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 400, 0));
        // Four equal steps with integer division. For example, dy = 300 gives y = 475, 550, 625,
        // 700.
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240, 400 + dy * i / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 240, 400 + dy, 0));
    }

    /** A short pull springs back; a long one refreshes until the page reports completion, and no pull starts meanwhile. */
    @Test
    public void pullDownPastTheThresholdRefreshes() {
        // 60 px stays short of the refresh threshold: no callback, and the list springs back.
        drag(60);
        assertEquals(0, list.getScrollY());
        drag(300);
        // While refreshing the header stays shown, so the scroll stays negative.
        assertTrue(list.getScrollY() < 0);
        // A pull during the running refresh adds no second "down".
        drag(300);
        assertEquals(Arrays.asList("down"), calls);
        list.onRefreshComplete();
        assertEquals(0, list.getScrollY());
    }

    /** Pulling up at the end loads more only in a mode that allows it. */
    @Test
    public void pullUpLoadsMoreOnlyWhenTheModeAllowsIt() {
        // In the starting mode a pull up at the end calls nothing.
        drag(-300);
        list.setMode(PullToRefreshBase.Mode.BOTH);
        drag(-300);
        assertEquals(Arrays.asList("up"), calls);
    }
}
