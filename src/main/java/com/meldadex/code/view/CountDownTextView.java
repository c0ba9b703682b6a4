/*
 * A text view that counts a fixed 60 seconds down once per second, staying unclickable and grey
 * until it reaches zero. At zero, or on reset, resetToText shows the re-get verification code text
 * and restores 60 seconds, clickability and the normal color. stopCountDown only removes the
 * pending tick.
 */
package com.meldadex.code.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.meldadex.code.R;

public class CountDownTextView extends AppCompatTextView {
    private final int initialSeconds = 60;
    private int remainingSeconds = initialSeconds;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (66 == msg.what) {
                // Zero stays on screen for a full second before the reset, because the check runs
                // on the tick after the last decrement.
                if (0 == remainingSeconds) {
                    resetToText(getContext().getResources().getString(R.string.re_get_verificationCode));
                } else {
                    remainingSeconds--;
                    setText(String.valueOf(remainingSeconds));
                    Message message = handler.obtainMessage(66);
                    handler.sendMessageDelayed(message, 1000);
                }
            }
        }
    };

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNormalColor();
        setGravity(Gravity.CENTER);
    }

    public void startCountDown() {
        setClickable(false);
        // Starts from the current remainingSeconds, which is 60 after a reset but may be lower
        // after stopCountDown.
        setText(String.valueOf(remainingSeconds));
        setDisabledColor();
        handler.sendMessageDelayed(handler.obtainMessage(66), 1000);
    }

    public void reset() {
        resetToText(getContext().getResources().getString(R.string.re_get_verificationCode));
    }

    /**
     * Keeps the shown number, the grey color, the unclickable state and the remaining seconds, so
     * startCountDown continues from where the count stopped.
     */
    public void stopCountDown() {
        if (handler != null) {
            handler.removeMessages(66);
        }
    }

    private void resetToText(String text) {
        setText(text);
        remainingSeconds = initialSeconds;
        setClickable(true);
        setNormalColor();
        if(handler != null) {
            handler.removeMessages(66);
        }
    }

    private void setNormalColor() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.common_text));
    }

    private void setDisabledColor() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.color_9));
    }
}
