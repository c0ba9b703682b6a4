package com.meldadex.code.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import com.google.gson.JsonObject;
import com.meldadex.code.AppRunner;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.stubserver.StubServer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J51/J52: balance (in fen) and coupon go to ipay/subscribe; the channel's or server's answer decides paid or unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscribePaymentTest {
    private StubServer server;
    private String before;

    @Before
    public void ownServer() throws Exception {
        server = StubServer.start();
        before = System.getProperty("meldadex.server");
        System.setProperty("meldadex.server", server.baseUrl());
    }

    @After
    public void restoreServer() {
        server.stop();
        if (before == null) {
            System.clearProperty("meldadex.server");
        } else {
            System.setProperty("meldadex.server", before);
        }
    }

    private final StringBuilder heard = new StringBuilder();
    private final Map<String, String> sent = new ConcurrentHashMap<>();

    private SubscribePayment submit(StubServer.Endpoint reply, Double balance, String promo, int payType, String mode)
            throws Exception {
        server.on("api/ipay/subscribe/raisepayment", req -> {
            sent.putAll(req.params);
            return reply.handle(req);
        });
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SubscribePayment p = new SubscribePayment(a, 0, "S1", null, new RepeatLoadingView(a), false, new PayResultListener() {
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

    @Test
    public void balanceAndCouponAreSentAndCancelledAlipayLeavesOrderUnpaid() throws Exception {
        SubscribePayment p = submit(req -> {
            JsonObject d = new JsonObject();
            d.addProperty("payOutTradeNo", "T5");
            d.addProperty("payInfo", "x");
            return d;
        }, 12.345, "P1", 5, "");
        assertEquals("1234", sent.get("saleAmount"));
        assertEquals("4", sent.get("saleType"));
        assertEquals("3", sent.get("payTypeSub"));
        assertEquals("P1", sent.get("promoCode"));
        assertEquals("S1", sent.get("subscribeId"));
        assertEquals("cancelled;", heard.toString());
        assertEquals("T5", p.getPayChannel());
    }

    @Test
    public void orderCoveredByServerIsPaidWithoutAChannel() throws Exception {
        submit(req -> {
            throw new StubServer.ApiError("2300", "已支付");
        }, 0d, null, 10, "HWP");
        assertEquals("0", sent.get("saleAmount"));
        assertEquals("0", sent.get("saleType"));
        assertEquals("HWP", sent.get("payMode"));
        assertEquals("2", sent.get("payTypeSub"));
        assertEquals("paid;", heard.toString());
    }

    @Test
    public void refusedPaymentShowsServerMessageAndStaysUnpaid() throws Exception {
        submit(req -> {
            throw new StubServer.ApiError("-1", "余额不足");
        }, 50d, null, 4, "");
        assertEquals("1", sent.get("saleType"));
        assertEquals("APP", sent.get("tradeType"));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("", heard.toString());
    }
}
