package com.meldadex.code.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.meldadex.code.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "get code" countdowns: locked for 60 s, then the retry text and a fresh 60 s for a resend; a failed send unlocks at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountDownViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String retry = app.getString(R.string.re_get_verificationCode);

    private static void seconds(int s) {
        // idleFor moves the main looper's clock ahead and runs the ticks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    /** The login/bind/reset screens' label (PhoneLoginFragment, BindPhoneNumActivity, FindPasswordActivity). */
    @Test
    public void labelCountsDownThenAllowsAResendFrom60() {
        CountDownTextView label = new CountDownTextView(app, Robolectric.buildAttributeSet().build());
        label.startCountDown();
        assertFalse(label.isClickable());
        seconds(1);
        // The label shows the seconds left, counting down from 60.
        assertEquals("59", label.getText().toString());
        // 61 s after the start the count is over.
        seconds(60);
        assertEquals(retry, label.getText().toString());
        assertTrue(label.isClickable());
        label.startCountDown();
        // A resend shows 60 at once, not after the first tick.
        assertEquals("60", label.getText().toString());

        seconds(5);
        label.reset();
        // No leftover tick may bring a number back after reset.
        seconds(3);
        assertEquals(retry, label.getText().toString());
        assertTrue(label.isClickable());
    }

    /** The booking forms' button (VerificationCodeView): disabled while counting, enabled with the retry text and a callback at the end. */
    @Test
    public void buttonReenablesAndReportsTheEnd() {
        CountDownButton button = new CountDownButton(app, Robolectric.buildAttributeSet().build());
        int[] finished = {0};
        button.setCountDownListenner(() -> finished[0]++);
        button.startCountDown(3);
        assertFalse(button.isEnabled());
        seconds(3);
        // At 3 s a 3-second count shows "0" but has not ended yet.
        assertEquals("0", button.getText().toString());
        assertEquals(0, finished[0]);
        seconds(1);
        assertEquals(retry, button.getText().toString());
        assertTrue(button.isEnabled());
        // The end comes one tick after "0", at 4 s, with exactly one callback.
        assertEquals(1, finished[0]);
    }
}
