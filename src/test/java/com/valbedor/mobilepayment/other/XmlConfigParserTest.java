package com.valbedor.mobilepayment.other;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.valbedor.mobilepayment.global.CPGlobalInfo;
import java.io.StringReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The valbeDor pay server's XML replies; the order query's respCode/orderInfo decide paid, cancelled or failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlConfigParserTest {
    private static XmlConfigParser parse(int type, String body) throws Exception {
        XmlConfigParser parser = new XmlConfigParser();
        parser.setParseType(type);
        parser.parse(new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CpPay>" + body + "</CpPay>"));
        return parser;
    }

    @Test
    public void orderQueryGivesResultCodeOrderInfoAndKeys() throws Exception {
        XmlConfigParser paid = parse(6, "<respCode>0000</respCode><respDesc>ok</respDesc>"
                + "<orderInfo>O-1</orderInfo><frontPubKey>K</frontPubKey>");
        assertEquals("0000", paid.getRespInfo().getRespCode());
        assertEquals("ok", paid.getRespInfo().getRespDesc());
        assertEquals("O-1", paid.getOrderInfo());
        assertEquals("K", paid.getPubKeys().getFrontPubKey());
    }

    @Test
    public void payParamsAndConfigAreReadOnlyForTheirType() throws Exception {
        String body = "<tn>TN7</tn><payMode>MUP</payMode><merchantId>M1</merchantId><configFile>F</configFile>";
        XmlConfigParser pay = parse(2, body);
        assertEquals("TN7", pay.getPayParams().getTn());
        assertEquals("MUP", pay.getPayParams().getPayMode());
        assertEquals("TN7", CPGlobalInfo.TN);
        assertEquals("", pay.getConfig().getConfigFile());
        XmlConfigParser config = parse(1, body);
        assertEquals("F", config.getConfig().getConfigFile());
        assertEquals("M1", CPGlobalInfo.merchantId);
        assertEquals("", config.getPayParams().getTn());
    }
}
