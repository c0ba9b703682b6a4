/*
 * Ties a payment screen to a SubscribePayment, to which payment calls and order setters are
 * forwarded unchanged. It also holds the offered pay methods and the key of the method last
 * chosen, which is persisted in the "payConfig" preferences. getSelectedPayMethod matches the
 * stored key against the list read from PayMethodConfig at construction.
 */
package com.meldadex.code.pay;

import android.app.Activity;
import android.content.Intent;

import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.PayMethod;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.ArrayList;

/**
 * 支付处理器封装
 */
public class PayCoordinator {

    private final Activity activity;
    private final ArrayList<PayMethod> payMethods;
    private SubscribePayment payProcessor;
    private String lastPayMethod;
    private PrefsStore prefs;

    public PayCoordinator(Activity activity, int payType, String subscribeId,
                          String orderNumber, RepeatLoadingView repeatLoadingView,
                          boolean sandboxMode, PayResultListener resultListener) {
        this.activity = activity;
        prefs = new PrefsStore(activity, "payConfig");
        lastPayMethod = prefs.getString("lastPayMethod", "weixinPay");
        // Taken once here as a fresh list, so later changes to PayMethodConfig's config do not
        // reach it.
        payMethods = PayMethodConfig.getInstance(activity).getPayMethods();
        this.payProcessor = new SubscribePayment(activity, payType, subscribeId,
                orderNumber, repeatLoadingView, sandboxMode, resultListener);
    }

    /**
     * Returns the first non-null entry whose key equals lastPayMethod; with no match, such as a
     * stored "aliPay" the current list lacks, it builds a new default "weixinPay" entry on each
     * call.
     */
    public PayMethod getSelectedPayMethod() {
        PayMethod payMethod;
        if (payMethods == null) {
            payMethod = defaultPayMethod();
        } else {
            payMethod = null;
            for (PayMethod payMethod1 : payMethods) {
                if (payMethod1 != null && payMethod1.key != null && payMethod1.key.equals(lastPayMethod)) {
                    payMethod = payMethod1;
                    break;
                }
            }
            if (payMethod == null) {
                payMethod = defaultPayMethod();
            }
        }
        return payMethod;
    }

    /**
     * The key is stored without being checked against the list; an unknown key just makes
     * getSelectedPayMethod fall back to the default.
     */
    public void saveSelectedPayMethod(String key) {
        prefs.setString("lastPayMethod", key);
        lastPayMethod = key;
    }

    /**
     * Returns the held list itself, so a caller's changes affect later lookups.
     */
    public ArrayList<PayMethod> getPayMethods() {
        return payMethods;
    }

    public void startPayment(int payType, String payMode) {
        payProcessor.submitPayment(payType, payMode);
    }

    public void onActivityResult(int requestCode, Intent data) {
        payProcessor.forwardResult(requestCode, data);
    }

    public void handlePayResult(Intent data) {
        payProcessor.forwardIntent(data);
    }

    public void setPromoCode(String promoCode) {
        payProcessor.setPromoCode(promoCode);
    }

    public void setSubscribeType(String subscribeType) {
        payProcessor.setSubscribeType(subscribeType);
    }

    public void setAmount(Double amount) {
        payProcessor.setAmount(amount);
    }

    /**
     * The discount is forwarded as setFee.
     */
    public void setDiscount(Double fee) {
        payProcessor.setFee(fee);
    }

    private PayMethod defaultPayMethod() {
        return new PayMethod(activity, "weixinPay", "8000");
    }

    public String getTradeNo() {
        if (payProcessor != null) {
            return payProcessor.getTradeNo();
        }
        return null;
    }
}
