package com.meldadex.code.widget.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.meldadex.code.adapter.DateWheelAdapter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The picker wheel (birthday, area, dates): which item it lands on for a set index, a drag and a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {
    private final List<String> changes = new ArrayList<>();
    private WheelView wheel;

    private static DateWheelAdapter dates(int n) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 0; i < n; i++) {
            // Dates run from "12-1" to "12-n"; the adapter reads each object's "date".
            a.put(new JSONObject().put("date", "12-" + (i + 1)));
        }
        return new DateWheelAdapter(a);
    }

    @Before
    public void setUp() throws Exception {
        wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setVisibleItems(3);
        wheel.setViewAdapter(dates(5));
        // Drags and taps are in pixels, so the wheel needs a measured and laid-out 300 px height
        // first.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 300);
        // Added after setViewAdapter, so only the tests' own changes are recorded.
        wheel.addChangingListener((w, from, to) -> changes.add(from + ">" + to));
    }

    private void touch(int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Sent straight to onTouchEvent, skipping dispatch and interception; x stays in the
        // middle, at 150.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, action, 150, y, 0));
    }

    /** Out of range is ignored; a new adapter starts at the first item. */
    @Test
    public void setCurrentItemKeepsToTheRange() throws Exception {
        wheel.setCurrentItem(3);
        // With 5 items the valid indexes are 0..4, so 5 and -1 change nothing and fire no
        // listener.
        wheel.setCurrentItem(5);
        wheel.setCurrentItem(-1);
        assertEquals(3, wheel.getCurrentItem());
        assertEquals(Arrays.asList("0>3"), changes);
        // Replacing the adapter moves back to item 0.
        wheel.setViewAdapter(dates(3));
        assertEquals(0, wheel.getCurrentItem());
    }

    /** Dragging up by a row moves to the next item; dragging past the last item stays on it. */
    @Test
    public void dragMovesByRowsAndStopsAtTheEnd() {
        touch(MotionEvent.ACTION_DOWN, 150);
        // A 110 px move up from y = 150 advances one item.
        touch(MotionEvent.ACTION_MOVE, 40);
        assertEquals(1, wheel.getCurrentItem());
        wheel.setCurrentItem(4);
        touch(MotionEvent.ACTION_DOWN, 150);
        // From the last item, a further 250 px up stays on item 4.
        touch(MotionEvent.ACTION_MOVE, -100);
        assertEquals(4, wheel.getCurrentItem());
    }

    /** A tap on the row under the centre scrolls it into the centre. */
    @Test
    public void tapOnTheNextRowSelectsIt() {
        // y = 250 lies below the centre of the 300 px view, on the row after item 0.
        touch(MotionEvent.ACTION_DOWN, 250);
        touch(MotionEvent.ACTION_UP, 250);
        // the scroller steps once per message and re-posts at once: let the clock run between messages
        for (int i = 0; i < 300 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, wheel.getCurrentItem());
    }
}
