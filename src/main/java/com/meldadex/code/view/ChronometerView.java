/*
 * Counts a number of seconds down to zero on the Handler's looper and shows them as days, hours,
 * minutes and seconds. A message re-posts itself every second, decrementing maxNum and redrawing,
 * and at zero the listener is told once. Detaching from the window removes the pending tick and
 * attaching queues it again, so a running count pauses while the view is off the window.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ChronometerView extends AppCompatTextView {
    private long maxNum;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message stands for one elapsed second. A new one is queued unless the count
            // just reached zero, so the chain ends by itself.
            if (msg.what == 100) {
                maxNum--;
                updateText();
                if (0==maxNum) {
                    if (tickListener != null) {
                        // Called only when the count reaches zero, with 0 as the argument, not on
                        // every tick.
                        tickListener.onTick(maxNum);
                    }
                    handler.removeMessages(100);
                }else{
                    Message m = handler.obtainMessage(100);
                    handler.sendMessageDelayed(m, 1000);
                }
            }
        }
    };

    public ChronometerView(Context context) {
        super(context);
    }

    public ChronometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChronometerView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    TickListener tickListener;

    private boolean resumeOnAttach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            handler.sendMessageDelayed(handler.obtainMessage(100), 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Remembers whether a tick was queued, so onAttachedToWindow restarts only a countdown
        // that was running.
        resumeOnAttach = handler.hasMessages(100);
        handler.removeMessages(100);
        super.onDetachedFromWindow();
    }

    /**
     * Each call replaces any queued message, so calling start() twice without stop() keeps the
     * count dropping by one each second.
     */
    public void start() {
        resumeOnAttach = false;
        handler.removeMessages(100);
        updateText();
        Message m = handler.obtainMessage(100);
        handler.sendMessageDelayed(m, 1000);
    }
    public void stop() {
        resumeOnAttach = false;
        updateText();
        handler.removeMessages(100);
    }

    /**
     * Changes only the stored count. The text changes on the next updateText, start or tick.
     */
    public void setMaxNum(long maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Example: 90061 seconds gives 1 day, 1 hour and 61 remaining seconds, so the text is "1
     * 1:1:1". 125 seconds gives "2:5", because the hour part appears only with a nonzero hour or
     * day and no field is zero padded.
     */
    public void updateText() {
        long dayNum = maxNum / (24 * 60 * 60);//天数
        long hourNum = maxNum % (24 * 60 * 60) / (60 * 60);//小时数
        long remainSeconds = maxNum - dayNum * (24 * 60 * 60) - hourNum * (60 * 60);
        long minuteNum = remainSeconds / 60;
        long second = remainSeconds % 60;
        String dayNumStr = "";
        if (0 != dayNum) {
            dayNumStr = dayNum + " ";
        }
        String hourTimeStr = "";
        if (0 != hourNum || 0 != dayNum) {
            hourTimeStr = hourNum + ":";
        }
        setText(dayNumStr + hourTimeStr + minuteNum + ":" + second);
    }

    public void setChronometerViewTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
    }

    public interface TickListener {
        void onTick(long second);
    }


}
