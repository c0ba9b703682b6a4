package com.meldadex.code.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.google.gson.JsonObject;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.activity.SeededLogin;
import com.meldadex.code.view.RepeatLoadingView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Balance (in fen) and coupon go to ipay/subscribe; the channel's or server's answer decides paid or unpaid. */
public class SubscribePaymentTest extends AppTest {
    private final StringBuilder heard = new StringBuilder();

    /** The seeded orders of 13800000003: 9004 (288 due), 9005 (a free sign-up); wallet 20.00, coupon WELCOME20 (20 off). */
    @Before
    public void login() throws Exception {
        SeededLogin.as("13800000003");
    }

    private SubscribePayment submit(String order, Double balance, String promo, int payType, String mode) throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SubscribePayment p = new SubscribePayment(a, 0, order, null, new RepeatLoadingView(a), false, new PayResultListener() {
            public void onPaySuccess() { heard.append("paid;"); }
            public void onPayFailed() { heard.append("failed;"); }
            public void onPayCancelled() { heard.append("cancelled;"); }
            public void onPayUnknown() { heard.append("unknown;"); }
        });
        p.setAmount(balance);
        p.setPromoCode(promo);
        p.submitPayment(payType, mode);
        for (int i = 0; i < 60 && heard.length() == 0 && ShadowToast.getLatestToast() == null; i++) {
            AppRunner.idle(100);
        }
        return p;
    }

    private static JsonObject row(String table, String field, String value) throws Exception {
        return AppRunner.server().data().find(table, field, value);
    }

    @Test
    public void balanceAndCouponAreSentAndCancelledAlipayLeavesOrderUnpaid() throws Exception {
        // 288 less the coupon (20) and 12.345 of balance sent in fen (1234): 255.66 left for Alipay, whose stand-in cancels
        SubscribePayment p = submit("9004", 12.345, "WELCOME20", 5, "");
        JsonObject payment = row("payments", "orderId", "9004");
        assertEquals("255.66", payment.get("amount").getAsString());
        assertEquals("5", payment.get("payType").getAsString());
        assertEquals("cancelled;", heard.toString());
        assertEquals(payment.get("outTradeNo").getAsString(), p.getTradeNo());
        assertEquals("unpaid", payment.get("status").getAsString());
        assertEquals(0, row("orders", "id", "9004").get("status").getAsInt());
        assertEquals("20.00", row("wallets", "userId", "10003").get("balance").getAsString());
    }

    @Test
    public void orderCoveredByServerIsPaidWithoutAChannel() throws Exception {
        // nothing is due on the free sign-up: the server settles it at once (2300) and no channel opens
        submit("9005", 0d, null, 10, "HWP");
        assertEquals("paid;", heard.toString());
        assertEquals("paid", row("payments", "orderId", "9005").get("status").getAsString());
        assertEquals(1, row("orders", "id", "9005").get("status").getAsInt());
    }

    @Test
    public void refusedPaymentShowsServerMessageAndStaysUnpaid() throws Exception {
        // 50 of balance asked while the wallet holds 20.00
        submit("9004", 50d, null, 4, "");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("", heard.toString());
        assertEquals(0, row("orders", "id", "9004").get("status").getAsInt());
    }
}
