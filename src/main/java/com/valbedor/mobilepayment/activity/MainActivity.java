package com.valbedor.mobilepayment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;
import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.other.PayResultTask;
import com.valbedor.mobilepayment.other.PaymentData;
import com.valbedor.mobilepayment.other.WeChatPayCallback;
import com.valbedor.mobilepayment.other.WeChatPayManager;
import com.valbedor.mobilepayment.utils.Utils;

import org.json.JSONObject;

/**
 * 支付入口：extra "orderInfo" 为服务端下单返回的支付流水（tn、payMode、tranType、channelOrderInfo、
 * merchantId、queryUrl），"mode" 为银联环境。channelOrderInfo 非空走微信，否则用 tn 调起银联控件；
 * 结果经 Utils.returnResultInfo 交回调用方。
 */
public class MainActivity extends Activity {
    /**
     * An inner class, so it needs an enclosing PaymentData instance.
     */
    private final PaymentData.PayParams payParams = new PaymentData().new PayParams();

    public static String resolvePayMode(MainActivity activity, String cardType) {
        // A null or empty cardType gives "", otherwise the payMode from the order.
        return TextUtils.isEmpty(cardType) ? "" : activity.payParams.getPayMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject order;
        try {
            // A missing or non-JSON orderInfo ends the activity with 9891.
            order = new JSONObject(getIntent().getStringExtra("orderInfo"));
        } catch (Exception e) {
            Utils.returnResultInfo(this, "9891", "订单信息错误", "");
            return;
        }
        // optString gives "" for missing keys, so these fields are never null.
        payParams.setTn(order.optString("tn"));
        payParams.setPayMode(order.optString("payMode"));
        payParams.setTranType(order.optString("tranType"));
        payParams.setChannelOrderInfo(order.optString("channelOrderInfo"));
        // Set before any payment starts, because PayResultTask reads TN, merchantId and queryUrl
        // afterwards.
        CPGlobalInfo.TN = payParams.getTn();
        CPGlobalInfo.merchantId = order.optString("merchantId");
        CPGlobalInfo.queryUrl = order.optString("queryUrl");
        String channelOrder = payParams.getChannelOrderInfo();
        // channelOrderInfo takes precedence over tn: when it is present, the UnionPay control is
        // not used.
        if (!TextUtils.isEmpty(channelOrder)) {
            WeChatPayManager.init(this, appIdOf(channelOrder));
            WeChatPayManager.getInstance().pay(channelOrder, new WeChatPayCallback(this));
        } else if (TextUtils.isEmpty(payParams.getTn())) {
            Utils.returnResultInfo(this, "9891", "订单信息错误", "");
        } else {
            String mode = getIntent().getStringExtra("mode");
            // mode defaults to "00" when the extra is missing. A non-zero return from startPay is
            // reported as "control not installed".
            if (UPPayAssistEx.startPay(this, null, null, payParams.getTn(), mode == null ? "00" : mode) != 0) {
                Utils.returnResultInfo(this, "9891", "未安装银联支付控件", "");
            }
        }
    }

    /**
     * Gives "" when the text is not JSON or has no appId.
     */
    private static String appIdOf(String json) {
        try {
            return new JSONObject(json).optString("appId");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing data or extras count as failure, not cancel.
        String result = data == null || data.getExtras() == null ? null : data.getExtras().getString("pay_result");
        // A success from the control is confirmed by querying the server before it is reported.
        if ("success".equalsIgnoreCase(result)) {
            new PayResultTask(this).execute();
        } else if ("cancel".equalsIgnoreCase(result)) {
            Utils.returnResultInfo(this, "9802", "用户取消了支付", "");
        } else {
            Utils.returnResultInfo(this, "9891", "支付失败", "");
        }
    }
}
