package com.meldadex.code.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J51: the configured key picks the payType sent to ipay/subscribe (4 WeChat, 5 Alipay, 10 valbeDor/phone pays). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayMethodTest {
    private static PayMethod method(String key, String limit) {
        return new PayMethod(RuntimeEnvironment.getApplication(), key, limit);
    }

    @Test
    public void keyChoosesChannelAndZeroLimitDisablesIt() {
        assertEquals(4, method("weixinPay", "50000").payType);
        assertEquals(5, method("aliPay", "20000").payType);
        assertEquals(2, method("yinlianPay", "1").payType);
        assertEquals(10, method("valbeDor", "1").payType);
        assertEquals(10, method("huaweiPay", "1").payType);
        assertEquals(-1, method("chinaPayDesc1", "text").payType);
        assertTrue(method("aliPay", "20000").status);
        assertFalse(method("aliPay", "0").status);
    }
}
