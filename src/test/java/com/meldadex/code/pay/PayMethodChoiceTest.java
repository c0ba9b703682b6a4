package com.meldadex.code.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.PayMethod;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Which pay methods are offered (server config, cached init data), in which order, and which one is preselected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayMethodChoiceTest.BareApp.class)
public class PayMethodChoiceTest {
    /** The app object without its start-up work; PayMethodConfig keeps the pay-row texts on it. */
    public static class BareApp extends MeldaDexApplication {
        @Override
        public void onCreate() {
            instance = this;
        }
    }

    private static List<String> keys(List<PayMethod> methods) {
        List<String> keys = new ArrayList<>();
        for (PayMethod m : methods) {
            keys.add(m.key);
        }
        return keys;
    }

    @Test
    public void configOffersEnabledMethodsByDescendingLimit() throws Exception {
        PayMethodConfig config = new PayMethodConfig(RuntimeEnvironment.getApplication());
        config.setConfig(new JSONObject("{\"aliPay\":\"20000\",\"valbeDor\":\"0\",\"weixinPay\":\"50000\","
                + "\"otherPay\":\"9\",\"pageUrl\":\"https://pay/\",\"chinaPayDesc1\":\"立减\"}"));
        assertEquals(List.of("weixinPay", "aliPay"), keys(config.getPayMethods()));
        assertEquals("立减", MeldaDexApplication.getInstance().getAuthToken());
        assertEquals("https://pay/", config.getPayPageUrl());
    }

    @Test
    public void withoutConfigTheCachedInitReplyIsUsed() {
        new PrefsStore(RuntimeEnvironment.getApplication(), "local_data").setString("init_local_data",
                "{\"code\":0,\"data\":{\"valbeDor\":{\"aliPay\":\"1\",\"valbeDor\":\"30000\"}}}");
        assertEquals(List.of("valbeDor", "aliPay"), keys(new PayMethodConfig(RuntimeEnvironment.getApplication()).getPayMethods()));
    }

    @Test
    public void lastUsedMethodIsPreselectedWhileStillOffered() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PrefsStore prefs = new PrefsStore(a, "payConfig");
        prefs.setString("lastPayMethod", "aliPay");
        assertEquals("aliPay", new PayCoordinator(a, 0, "S1", null, null, false, null).getSelectedPayMethod().key);
        prefs.setString("lastPayMethod", "oppoPay");
        assertEquals("weixinPay", new PayCoordinator(a, 0, "S1", null, null, false, null).getSelectedPayMethod().key);
    }

    /** With the saved/default method (weixinPay) not offered no row starts checked; tapping a row selects it. */
    @Test
    public void tappingARowWhenNoRowStartedCheckedSelectsIt() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PayMethodConfig.getInstance(a).setConfig(new JSONObject("{\"aliPay\":\"20000\",\"valbeDor\":\"30000\"}"));
        LinearLayout rows = new LinearLayout(a);
        PayMethodSelector selector = new PayMethodSelector(rows, "100", 0, "S1", null, null, false, null, null);
        selector.updatePayMethodContainer();
        rows.getChildAt(1).performClick();
        assertEquals("aliPay", selector.getSelectedKey());
        PayMethodConfig.getInstance(a).setConfig(null);
    }
}
