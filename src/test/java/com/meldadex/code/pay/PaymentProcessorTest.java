package com.meldadex.code.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A channel's answer reaches the order screen's listener; only "success" marks it paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentProcessorTest {
    private final StringBuilder heard = new StringBuilder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PaymentProcessor processor = new PaymentProcessor(activity, false, new PayResultListener() {
        public void onPaySuccess() { heard.append("paid;"); }
        public void onPayFailed() { heard.append("failed;"); }
        public void onPayCancelled() { heard.append("cancelled;"); }
        public void onPayUnknown() { heard.append("unknown;"); }
    });

    private static Intent result(String payResult) {
        return new Intent().putExtra("pay_result", payResult);
    }

    @Test
    public void alipayCancelledLeavesOrderUnpaidWithItsTradeNo() {
        processor.payAlipay("{\"payOutTradeNo\":\"T1\",\"payInfo\":\"x\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancelled;", heard.toString());
        assertEquals("T1", processor.getTradeNo());
    }

    @Test
    public void channelResultIntentMapsToOneCallback() {
        processor.handlePayResult(result("fail"));
        processor.handlePayResult(result("cancel"));
        processor.handlePayResult(result("later"));
        processor.handlePayResult(new Intent());
        processor.handlePayResult(null);
        assertEquals("failed;cancelled;", heard.toString());
        processor.handlePayResult(result("success"));
        assertEquals("failed;cancelled;paid;", heard.toString());
    }

    @Test
    public void unionPayWaitsForPhonePermissionBeforeStarting() {
        String order = "{\"tn\":\"201\",\"outTradeNo\":\"U1\"}";
        processor.payUnionPay(order);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(processor.getTradeNo());
        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        processor.payUnionPay(order);
        assertEquals("U1", processor.getTradeNo());
        assertEquals("", heard.toString());
    }
}
