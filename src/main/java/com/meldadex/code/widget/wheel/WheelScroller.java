package com.meldadex.code.widget.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scrolling class
 */
public class WheelScroller {
    /**
     * 滚动监听器
     */
    public interface ScrollListener {
        void onScrollStarted();

        void onScrolled(int delta);

        void onScrollEnded();

        void onScrollFinished();
    }

    // gesture listener
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Do the fling
            scrollOffset = 0;
            // The start is 0 and velocity is negated, so a downward fling gives positive deltas,
            // matching finger moves in onTouchEvent.
            scroller.fling(0, scrollOffset, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            scheduleMessage(flingMessage);
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    };
    // Messages
    private final int flingMessage = 0;
    private final int idleMessage = 1;
    // Context
    private Context context;
    // Listener
    private ScrollListener listener;
    // Fling gesture detector
    private GestureDetector gestureDetector;
    // Scrolling
    private Scroller scroller;
    private int scrollOffset;
    private float lastTouchY;
    // Is scrolling
    private boolean isScrolling;

    // Handler
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // Scroller reports an absolute Y, so the step is the old offset minus the new one;
            // with offset 0 and currY -30 the listener gets +30.
            int delta = scrollOffset - currY;
            scrollOffset = currY;
            if (delta != 0) {
                listener.onScrolled(delta);
            }
            // scrolling is not finished when it comes to final Y
            // so, finish it manually
            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                currY = scroller.getFinalY();
                scroller.forceFinished(true);
            }
            // Each message re-posts itself while the scroller runs, giving one step per handler
            // turn on the handler's thread.
            if (!scroller.isFinished()) {
                handler.sendEmptyMessage(msg.what);
            } else if (msg.what == flingMessage) {
                onFlingFinished();
            } else {
                notifyScrollEnd();
            }
        }
    };

    /**
     * Constructor
     *
     * @param context  the current context
     * @param listener the scrolling listener
     */
    public WheelScroller(Context context, ScrollListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);

        this.listener = listener;
        this.context = context;
    }

    /**
     * Set the the specified scrolling interpolator
     *
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        // The old scroller is stopped first; only the replacement is stepped after this.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Scroll the wheel
     *
     * @param delta the scrolling value
     */
    public void scroll(int delta, int duration) {
        scroller.forceFinished(true);
        scrollOffset = 0;
        // A duration of 0 falls back to 400 ms.
        scroller.startScroll(0, 0, 0, delta, duration != 0 ? duration : 400);
        scheduleMessage(flingMessage);
        onScrollStart();
    }

    /**
     * Stops scrolling
     */
    public void stop() {
        scroller.forceFinished(true);
    }

    /**
     * Handles Touch event
     *
     * @param event the motion event
     * @return always true
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch-down records the anchor and halts any running fling or idle pass so finger
                // moves own the wheel.
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                clearMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is truncated to whole pixels; lastTouchY only moves when a nonzero
                // step was sent, so sub-pixel moves add up.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    onScrollStart();
                    listener.onScrolled(delta);
                    lastTouchY = event.getY();
                }
                break;
        }
        // When the detector does not consume the up event as a fling, the gesture is ended here
        // instead.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            onFlingFinished();
        }
        return true;
    }

    // Private

    /**
     * Clears messages from queue
     */
    private void clearMessages() {
        handler.removeMessages(flingMessage);
        handler.removeMessages(idleMessage);
    }

    /**
     * Clears the queue and sends the given message
     *
     * @param message the message to send
     */
    private void scheduleMessage(int message) {
        // Clearing first leaves at most one pending message of either kind in the queue.
        clearMessages();
        handler.sendEmptyMessage(message);
    }

    /**
     * When all scrolling is finished
     */
    private void onFlingFinished() {
        listener.onScrollFinished();
        scheduleMessage(idleMessage);
    }

    /**
     * When scrolling begins
     */
    private void onScrollStart() {
        // isScrolling keeps onScrollStarted and onScrollEnded paired, once per gesture.
        if (!isScrolling) {
            isScrolling = true;
            listener.onScrollStarted();
        }
    }

    /**
     * When scrolling ends
     */
    void notifyScrollEnd() {
        if (isScrolling) {
            listener.onScrollEnded();
            isScrolling = false;
        }
    }
}
