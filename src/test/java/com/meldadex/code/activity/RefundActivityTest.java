package com.meldadex.code.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.gson.JsonParser;
import com.meldadex.code.AppRunner;
import com.meldadex.code.R;
import com.meldadex.stubserver.StubServer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J53: a partial refund (type 2) counts 1..leftNum with the server's amount per count; no reason, no request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefundActivityTest {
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

    @Test
    public void partialRefundStepsWithinLeftNumAndSendsShownAmount() throws Exception {
        Map<String, String> applied = new ConcurrentHashMap<>();
        server.on("mobile/refund/predata/*", req -> JsonParser.parseString("{\"goodName\":\"g\",\"payAmount\":\"90\","
                + "\"leftNum\":2,\"totalNum\":3,\"amountList\":{\"1\":\"30\",\"2\":\"60\"},\"reasons\":[\"计划有变\"]}"));
        server.on("mobile/refund/apply/*", req -> {
            applied.putAll(req.params);
            return "ok";
        });
        Intent in = new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class)
                .putExtra("subscribeId", "S1").putExtra("subscribeType", 2);
        RefundActivity a = Robolectric.buildActivity(RefundActivity.class, in).setup().get();
        TextView money = a.findViewById(R.id.refund_money);
        for (int i = 0; i < 50 && !money.getText().toString().startsWith("30"); i++) {
            AppRunner.idle(100);
        }
        a.findViewById(R.id.add_img).performClick();
        a.findViewById(R.id.add_img).performClick();
        assertTrue(money.getText().toString().startsWith("60"));
        a.findViewById(R.id.confirm_refund).performClick();
        AppRunner.idle(500);
        assertTrue(applied.isEmpty());
        RadioGroup reasons = a.findViewById(R.id.refund_reason);
        ((RadioButton) reasons.getChildAt(0)).setChecked(true);
        a.findViewById(R.id.confirm_refund).performClick();
        for (int i = 0; i < 50 && !a.isFinishing(); i++) {
            AppRunner.idle(100);
        }
        assertEquals("2", applied.get("refundNum"));
        assertEquals("60", applied.get("refundAmount"));
        assertEquals("计划有变", applied.get("reason"));
        assertTrue(a.isFinishing());
    }
}
