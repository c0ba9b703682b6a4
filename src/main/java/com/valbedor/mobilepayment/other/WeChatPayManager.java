/*
 * Holds one process-wide manager that checks a JSON payment order, copies its seven fields into a
 * request and passes it to api.a. The later outcome goes to the PayCallback registered for that
 * payment. init must run before getInstance, which otherwise returns null. pay stores the
 * callback, and notifyResult uses it once and then clears it.
 */
package com.valbedor.mobilepayment.other;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付管理工具
 *
 */
public class WeChatPayManager {

    /**
     * Set only by init; the constructor is public, so other instances can exist, but they keep
     * their own callback apart from this one.
     */
    private static WeChatPayManager instance;
    private com.tencent.a.a.f.b api;
    private PayCallback callback;
    private String payJson;

    public WeChatPayManager(Context context, String appId) {
        api = com.tencent.a.a.f.e.a(context, null);
        api.a(appId);
    }

    public static WeChatPayManager getInstance() {
        return instance;
    }

    public static void init(Context context, String appId) {
        // Only the first call creates the instance; later calls with a different context or appId
        // are ignored.
        if (null == instance) {
            instance = new WeChatPayManager(context, appId);
        }
    }

    // 微信已安装且版本满足要求
    private boolean isSupported() {
        return api.a() && api.b() >= 570425345;
    }

    public com.tencent.a.a.f.b getApi() {
        return api;
    }

    /**
     * 通知支付结果
     */
    public void notifyResult(int result, Context context) {
        // Without a registered callback the result is dropped; this includes a repeated
        // notification for the same payment, since the callback is cleared below.
        if (null == callback) {
            return;
        }
        // 如果支付成功，需要重新获取服务器的结果
        if (result == 0) {
            // 0 leads to a server check, -1 to failure status 3 and -2 to cancel; any other value
            // reports nothing but still clears the callback.
            callback.checkPayResult();
        } else if (result == -1) {
            callback.onPayFailed(3);
        } else if (result == -2) {
            callback.onPayCancel();
        }
        callback = null;
    }

    /**
     * 发起支付
     */
    public void pay(String json, PayCallback payCallback) {
        this.payJson = json;
        // Stored before validation so that every early exit can report to it; after a validation
        // failure it stays set until the next pay or notifyResult.
        this.callback = payCallback;
        if (!isSupported()) {
            if (null != callback) {
                callback.onPayFailed(1);
            }
            return;
        }
        // 解析参数
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(payJson);
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onPayFailed(2);
            }
            return;
        }
        // optString returns an empty string for a missing key, so a missing field and an empty
        // field both fail with status 2.
        if (TextUtils.isEmpty(jsonObject.optString("appId")) ||
                TextUtils.isEmpty(jsonObject.optString("partnerId")) ||
                TextUtils.isEmpty(jsonObject.optString("prepayId")) ||
                TextUtils.isEmpty(jsonObject.optString("package")) ||
                TextUtils.isEmpty(jsonObject.optString("nonceStr")) ||
                TextUtils.isEmpty(jsonObject.optString("timeStamp")) ||
                TextUtils.isEmpty(jsonObject.optString("paySign"))) {
            if (null != callback) {
                callback.onPayFailed(2);
            }
            return;
        }
        // 创建微信支付请求
        com.tencent.a.a.e.b req = new com.tencent.a.a.e.b();
        req.c_3 = jsonObject.optString("appId");
        req.d = jsonObject.optString("partnerId");
        req.e = jsonObject.optString("prepayId");
        req.h = jsonObject.optString("package");
        req.f = jsonObject.optString("nonceStr");
        req.g = jsonObject.optString("timeStamp");
        req.i = jsonObject.optString("paySign");
        // pay returns nothing; success or failure reaches the callback only through notifyResult.
        api.a(req);
    }
}
