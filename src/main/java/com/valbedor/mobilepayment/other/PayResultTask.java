package com.valbedor.mobilepayment.other;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valbedor.mobilepayment.global.AsyGlobalInfo;
import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.utils.Utils;

import java.io.StringReader;

/**
 * 向支付服务器查询订单结果（xml，解析类型 6），并把结果交回给调用方
 */
public class PayResultTask extends AsyncTask<Void, Void, XmlConfigParser> {
    private final Activity activity;

    public PayResultTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected XmlConfigParser doInBackground(Void... voids) {
        // Without a queryUrl the result is reported as unknown (9806), not as failed.
        if (TextUtils.isEmpty(CPGlobalInfo.queryUrl)) {
            return null;
        }
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CpPay application=\"QueryOrder.Req\">"
                + "<merchantId>" + CPGlobalInfo.merchantId + "</merchantId><tn>" + CPGlobalInfo.TN + "</tn></CpPay>";
        // Runs synchronously on this background thread. The reply is taken from
        // AsyGlobalInfo.netResult.
        new HttpPostTask(null, CPGlobalInfo.queryUrl, body).run();
        if (AsyGlobalInfo.netResult == null) {
            return null;
        }
        XmlConfigParser parser = new XmlConfigParser();
        // Type 6 is the one this class uses for the order-query reply.
        parser.setParseType(6);
        try {
            parser.parse(new StringReader(AsyGlobalInfo.netResult));
        } catch (Exception e) {
            return null;
        }
        return parser;
    }

    @Override
    protected void onPostExecute(XmlConfigParser parser) {
        // The control already reported success, so a missing or unreadable answer is reported as
        // unknown rather than failed.
        String code = parser == null ? null : parser.getRespInfo().getRespCode();
        if (TextUtils.isEmpty(code)) {
            Utils.returnResultInfo(activity, "9806", "状态未知，请到后台查询！", "");
        } else {
            // Runs on the main thread and ends the activity through returnResultInfo.
            Utils.returnResultInfo(activity, code, parser.getRespInfo().getRespDesc(), parser.getOrderInfo());
        }
    }
}
