/*
 * A button that disables itself and counts down once per second, showing the remaining seconds.
 * When the count runs out it shows the re-get verification code text, enables itself and notifies
 * the listener. reset and stopCountDown end a count early without notifying the listener.
 */
package com.meldadex.code.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.meldadex.code.R;

public class CountDownButton extends AppCompatButton {
    public interface CountDownListener {
        void onCountDownFinished();
    }

    private int countDownTime = 60;
    int remainingSeconds = countDownTime;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                // Zero is checked before decrementing, so startCountDown(3) shows 3, 2, 1 and 0
                // one second apart and finishes on the fourth tick.
                if (0 == remainingSeconds) {
                    setText(getContext().getResources().getString(R.string.re_get_verificationCode));
                    setEnabled(true);
                    handler.removeMessages(1);
                    if (null != countDownListener) {
                        countDownListener.onCountDownFinished();
                    }
                } else {
                    remainingSeconds--;
                    setText(remainingSeconds+"");
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);
                }
            }
        }
    };

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCounDownTime(int time) {
        countDownTime = time;
    }

    public void startCountDown(int seconds) {
        setEnabled(false);
        remainingSeconds = seconds;
        setText(seconds + "");
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
    }

    public void stopCountDown() {
        setEnabled(true);
        if(null != handler) {
            handler.removeMessages(1);
        }
    }

    /**
     * Stops the count, enables the button and restores the re-get text without calling the
     * listener.
     */
    public void reset() {
        stopCountDown();
        // Zero is also the value the tick handler treats as finished.
        remainingSeconds = 0;
        setText(getContext().getResources().getString(R.string.re_get_verificationCode));
    }

    public CountDownListener countDownListener;

    public void setCountDownListenner(CountDownListener listener) {
        countDownListener = listener;
    }
}
