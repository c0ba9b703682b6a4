package com.meldadex.code.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A partial refund (type 2) counts 1..leftNum with the server's amount per count; no reason, no request. */
public class RefundActivityTest extends AppTest {

    @Test
    public void partialRefundStepsWithinLeftNumAndSendsShownAmount() throws Exception {
        // the seeded paid order 9003 of 13800000003: 2 portions for 1196, one portion refunds 598.00
        SeededLogin.as("13800000003");
        JsonObject order = AppRunner.server().data().find("orders", "id", "9003");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class)
                .putExtra("subscribeId", "9003").putExtra("subscribeType", 2);
        RefundActivity a = Robolectric.buildActivity(RefundActivity.class, in).setup().get();
        TextView money = a.findViewById(R.id.refund_money);
        for (int i = 0; i < 50 && !money.getText().toString().startsWith("598.00"); i++) {
            AppRunner.idle(100);
        }
        assertTrue(money.getText().toString().startsWith("598.00"));
        a.findViewById(R.id.add_img).performClick();
        a.findViewById(R.id.add_img).performClick();
        assertTrue(money.getText().toString().startsWith("1196.00"));
        a.findViewById(R.id.confirm_refund).performClick();
        AppRunner.idle(500);
        assertFalse(order.has("refundedNum"));
        RadioGroup reasons = a.findViewById(R.id.refund_reason);
        ((RadioButton) reasons.getChildAt(0)).setChecked(true);
        a.findViewById(R.id.confirm_refund).performClick();
        for (int i = 0; i < 50 && !a.isFinishing(); i++) {
            AppRunner.idle(100);
        }
        assertEquals(2, order.get("refundedNum").getAsInt());
        assertEquals("1196.00", order.get("refundAmount").getAsString());
        assertEquals("计划有变", order.get("refundReason").getAsString());
        assertEquals(2, order.get("status").getAsInt());
        assertTrue(a.isFinishing());
    }
}
