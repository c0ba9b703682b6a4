/*
 * Posts a subscription payment request to the server off the main thread and hands the returned
 * payload to the matching payment channel through a PaymentProcessor. The constructor's payType
 * fixes which endpoint is called, while submitPayment's own payType argument picks the request
 * fields and the channel that receives the result. The subscribe type, promo code and amount
 * fields are read when the background task runs, so they must be set before submitPayment to take
 * effect. The loading view is shown before the request and hidden when it returns; errors surface
 * as toasts.
 */
package com.meldadex.code.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.entity.AbstractReturnObject;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.view.RepeatLoadingView;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class SubscribePayment implements PayCallback {

    public void setSubscribeType(String subscribeType) {
        this.subscribeType = subscribeType;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setAmount(Double amount) {
        this.saleAmount = amount;
    }

    public void setFee(Double fee) {
        this.fee = fee;
    }

    /**
     * The processor is given this object as its callback, so channel outcomes come back here.
     */
    public SubscribePayment(Activity activity, int payType, String subscribeId, String orderNumber, RepeatLoadingView loadingView, boolean isPostOnly, PayResultListener listener) {
        this.activity = activity;
        this.loadingView = loadingView;
        this.payType = payType;
        this.channelHandler = new PaymentProcessor(activity, isPostOnly, listener);
        this.subscribeId = subscribeId;
        this.orderNumber = orderNumber;
        // Types 0, 1 and 2 choose the raise, hotel and common paths, which are then appended to
        // the API base URL from ServerConfig.
        switch (payType) {
            case 0:
                this.requestUrl = "ipay/subscribe/raisepayment";
                break;
            case 1:
                this.requestUrl = "ipay/subscribe/hotelpayment";
                break;
            case 2:
                this.requestUrl = "ipay/subscribe/commonPayment";
                break;
        }
        this.requestUrl = ServerConfig.getInstance().getApiUrl() + this.requestUrl;
        this.channelHandler.setCallback(this);
    }

    private void showLoading() {
        this.loadingView.showLoadingView();
    }

    private void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * Inside the anonymous task, payType refers to this argument, not the field, so the request
     * fields and result handling follow the caller's value. payMode is read only when payType is
     * 10.
     */
    public void submitPayment(final int payType, final String payMode) {
        new AsyncTask<Void, Void, AbstractReturnObject>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                SubscribePayment.this.showLoading();
            }

            @Override
            protected AbstractReturnObject doInBackground(Void... voids) {
                HashMap<String, String> params = new HashMap<>();
                // subscribeId and orderNumber are sent only when non-empty, and the statistics
                // event fires only when a subscribeId is present.
                if (!StringUtils.isEmpty(SubscribePayment.this.subscribeId)) {
                    params.put("subscribeId", SubscribePayment.this.subscribeId);
                    StatisticsManager.getInstance().trackEventWithValue(SubscribePayment.this.activity, "pay_payNow_cli", SubscribePayment.this.subscribeId);
                }
                if (!StringUtils.isEmpty(SubscribePayment.this.orderNumber)) {
                    params.put("orderNumber", SubscribePayment.this.orderNumber);
                }
                params.put("payType", payType + "");
                // Type 10 adds fixed transaction fields. payTypeSub is 1 for payMode "MUP" and 2
                // for any other mode; for example "HWP" gives 2.
                if (payType == 10) {
                    params.put("tranType", "0005");
                    params.put("payMode", payMode);
                    if (!payMode.equals("MUP")) {
                        params.put("payTypeSub", "2");
                    } else {
                        params.put("payTypeSub", "1");
                    }
                }
                if (payType == 4) {
                    params.put("tradeType", "APP");
                }
                if (payType == 5) {
                    params.put("payTypeSub", "3");
                }
                // Amount is sent in hundredths.
                String saleAmountvalue = "0";
                boolean isSaleAmount = false;
                // A null or zero amount sends "0" and doesn't count as a sale. Otherwise the value
                // is multiplied by 100 and formatted with no decimals, so 12.34 becomes "1234".
                if (!(SubscribePayment.this.saleAmount == null || SubscribePayment.this.saleAmount.doubleValue() == 0.0d)) {
                    saleAmountvalue = new DecimalFormat("0").format(SubscribePayment.this.saleAmount.doubleValue() * 100.0d);
                    isSaleAmount = true;
                }
                params.put("saleAmount", saleAmountvalue);
                // Any non-null promoCode, even an empty one, is sent and counts as a promo.
                boolean isPromocode = true;
                if (SubscribePayment.this.promoCode == null) {
                    isPromocode = false;
                } else {
                    params.put("promoCode", SubscribePayment.this.promoCode);
                }
                // saleType records which discounts apply: "4" for amount and promo, "1" for amount
                // only, "3" for promo only and "0" for neither.
                String saleType = "0";
                if (isSaleAmount && isPromocode) {
                    saleType = "4";
                } else if (isSaleAmount) {
                    saleType = "1";
                } else if (isPromocode) {
                    saleType = "3";
                }
                params.put("saleType", saleType);
                if (SubscribePayment.this.subscribeType != null) {
                    params.put("subscribeType", SubscribePayment.this.subscribeType);
                }
                // Any request exception becomes a null result, which handleResult reports as a
                // generic payment error.
                try {
                    return ApiClient.postSync(SubscribePayment.this.requestUrl, params, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(AbstractReturnObject returnObject) {
                handleResult(returnObject);
            }

            // Runs on the main thread through onPostExecute. The outer code must be 200 before the
            // message is parsed as JSON. The inner code then decides: 0 passes the data string to
            // the channel for payType, 2300 reports success without opening any channel, and any
            // other code shows the server's message.
            protected void handleResult(AbstractReturnObject returnObject) {
                super.onPostExecute(returnObject);
                SubscribePayment.this.hideLoading();
                if (returnObject == null || returnObject.code != 200) {
                    SubscribePayment.this.showToast(SubscribePayment.this.getString(R.string.errorTipPay));
                    return;
                }
                String jsonResults = returnObject.message;
                try {
                    JSONObject object = new JSONObject(jsonResults);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    if (code == 0) {
                        String result = object.optString("data");
                        switch (payType) {
                            case 4:
                                // The WeChat payment starts only if the processor reports it
                                // available; otherwise a short toast is shown and nothing is paid.
                                if (SubscribePayment.this.channelHandler.isWeChatAvailable()) {
                                    SubscribePayment.this.channelHandler.payWeixin(result);
                                    return;
                                } else {
                                    ToastUtil.showShort(SubscribePayment.this.activity, "请安装微信客户端");
                                    return;
                                }
                            case 5:
                                SubscribePayment.this.channelHandler.payAlipay(result);
                                return;
                            case 10:
                                SubscribePayment.this.channelHandler.payValbeDor(result);
                                return;
                            // Other types with inner code 0 end without any action.
                            default:
                                return;
                        }
                    } else if (code == 2300) {
                        SubscribePayment.this.channelHandler.notifySuccess();
                    } else {
                        SubscribePayment.this.showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SubscribePayment.this.showToast(SubscribePayment.this.getString(R.string.errorTipPay));
                }
            }
        }.execute(new Void[0]);
    }

    private String getString(int resId) {
        return this.activity.getString(resId);
    }

    private void showToast(String message) {
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }

    public void forwardIntent(Intent intent) {
        this.channelHandler.handlePayResult(intent);
    }

    public void forwardResult(int requestCode, Intent data) {
        this.channelHandler.onActivityResult(requestCode, data);
    }

    /**
     * Returns null only when no processor exists.
     */
    public String getTradeNo() {
        if (this.channelHandler != null) {
            return this.channelHandler.getTradeNo();
        }
        return null;
    }

    private final Activity activity;
    private final RepeatLoadingView loadingView;
    private String orderNumber;
    /**
     * Used only to choose requestUrl in the constructor; submitPayment uses its own argument.
     */
    private final int payType;
    private PaymentProcessor channelHandler;
    private final String subscribeId;
    private String requestUrl;
    /**
     * Sent with the request only when non-null.
     */
    private String subscribeType;
    private String promoCode;
    /**
     * Multiplied by 100 when the request is built; null or zero means no sale amount.
     */
    private Double saleAmount;
    private Double fee;
}
