/*
 * Starts payments for several channels from order JSON supplied by the server, and turns a result
 * Intent into PayResultListener calls. Most pay methods parse their own bean with the shared Gson,
 * store the order's trade number for getTradeNo, and hand off to a payment library. payValbeDor
 * instead passes the raw JSON to an activity. Outcomes come back through the library calls that
 * receive resultListener, or through handlePayResult, which the owner must call with the returned
 * Intent.
 */
package com.meldadex.code.pay;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.alipay.sdk.ALiPayUtils;
import com.valbedor.mobilepayment.activity.MainActivity;
import com.unionpay.UPPayAssistEx;
import com.meldadex.code.R;
import com.meldadex.code.entity.PayBean;
import com.meldadex.code.entity.PayBeanWeixin;
import com.meldadex.code.entity.UnionPay;
import com.meldadex.code.util.image.GsonHelper;

/**
 * 支付处理器封装
 */
public class PaymentProcessor {

    private final int resultDelayMs = 2000;
    //电话权限
    private final int phonePermissionRequestCode = 200;
    private final boolean sandboxMode;
    private Activity activity;
    private PayCallback callback;
    //外部支付回调
    private PayResultListener resultListener;
    //微信支付接口
    private com.tencent.a.a.f.b wxApi;
    //商户订单号
    private String tradeNo;
    Handler toastHandler;

    /**
     * Must run on a thread with a Looper, because new Handler() binds to the constructing thread's
     * looper; message contents are ignored and any message shows the toast.
     */
    public PaymentProcessor(Activity activity, boolean sandboxMode, PayResultListener resultListener) {
        // 收到消息时弹出重新加载提示
        this.toastHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // activity is read when the message is handled, so its assignment below is already
                // in place.
                Toast.makeText(PaymentProcessor.this.activity, R.string.huawei_pay_reload, Toast.LENGTH_LONG).show();
            }
        };
        this.activity = activity;
        this.sandboxMode = sandboxMode;
        this.resultListener = resultListener;
        // payWeixin and isWeChatAvailable both depend on this handle, which is built from the
        // activity and given the key_we_chat string.
        this.wxApi = com.tencent.a.a.f.e.a(activity, null);
        this.wxApi.a(activity.getString(R.string.key_we_chat));
    }

    public void onActivityResult(int requestCode, Intent data) {
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * 判断是否支持微信支付
     */
    public boolean isWeChatAvailable() {
        // Returns false when the handle is absent, otherwise whatever its a() returns.
        if (wxApi != null) {
            return wxApi.a();
        }
        return false;
    }

    /**
     * 启用支付宝支付
     *
     * @param orderInfo 服务端提供的交易信息
     */
    public void payAlipay(String orderInfo) {
        // orderInfo must be JSON matching PayBean; the trade number is stored before the library
        // call, so getTradeNo has it while the payment is still pending.
        PayBean payBean = GsonHelper.getInstance().gson.fromJson(orderInfo, PayBean.class);
        tradeNo = payBean.payOutTradeNo;
        ALiPayUtils.sendAPay(activity, payBean.payInfo, resultListener);
    }

    /**
     * 启用微信支付
     *
     * @param orderInfo 服务端提供的交易信息
     */
    public void payWeixin(String orderInfo) {
        PayBeanWeixin req = GsonHelper.getInstance().gson.fromJson(orderInfo, PayBeanWeixin.class);
        // Each PayBeanWeixin field is copied onto the request object, and outTradeNo is also kept
        // as tradeNo before the request is sent.
        com.tencent.a.a.e.b payReq = new com.tencent.a.a.e.b();
        payReq.c_3 = req.appId;
        payReq.d = req.partnerId;
        payReq.e = req.prepay_id;
        payReq.h = req.packageValue;
        payReq.f = req.nonceStr;
        payReq.g = req.timeStamp;
        payReq.i = req.sign;
        payReq.j = req.outTradeNo;
        tradeNo = req.outTradeNo;
        wxApi.a(payReq);
    }

    public void handleWxResponse(String result) {
    }

    /**
     * 启用银联钱包支付，支付结果见回调
     */
    public void payUnionPay(String orderInfo) {
        // 检查该权限是否已经获取
        int permissionState = android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        // Without READ_PHONE_STATE the method returns without paying, either after showing the
        // dialog or after asking for the permission with code 200. That result goes to the
        // Activity's onRequestPermissionsResult, so the caller must call this method again once
        // access is granted.
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            // 提示用户应该去应用设置界面手动开启权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                // The button labelled with app_cancel only dismisses; the one labelled with app_ok
                // opens this app's settings with startActivity, so no result comes back here.
                new android.support.v7.app.AlertDialog.Builder(activity)
                        .setMessage(R.string.tip_permission_phone)
                        .setPositiveButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivity(intent);
                            }
                        })
                        .show();
            } else {
                //申请权限
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        phonePermissionRequestCode);
            }
            return;
        } else {
            //具有权限
            UnionPay unionPay = GsonHelper.getInstance().gson.fromJson(orderInfo, UnionPay.class);
            tradeNo = unionPay.outTradeNo;
            // tn is the only order value passed on, with mode "00".
            UPPayAssistEx.startPay(activity, null, null, unionPay.tn, "00");
        }
    }

    /**
     * 启用中国支付，支付结果见回调
     */
    public void payValbeDor(String orderInfo) {
        // Started without a result request; tradeNo is left as it was.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("mode", "00");
        activity.startActivity(intent);
    }

    /**
     * 判断支付结果并回调
     *
     * @param data 支付成功或者失败回调中的Intent
     */
    public void handlePayResult(Intent data) {
        // Only "success", "fail" and "cancel" in the "pay_result" extra produce a callback; any
        // other value, missing extras or a null listener produce none, and onPayUnknown is never
        // called from this class.
        if (data != null && data.getExtras() != null) {
            String payResult = data.getExtras().getString("pay_result");
            if (payResult != null && resultListener != null) {
                switch (payResult) {
                    case "success":
                        resultListener.onPaySuccess();
                        break;
                    case "fail":
                        resultListener.onPayFailed();
                        break;
                    case "cancel":
                        resultListener.onPayCancelled();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void notifySuccess() {
        if (resultListener != null) {
            resultListener.onPaySuccess();
        }
    }

    /**
     * Null until payAlipay, payWeixin, or payUnionPay with the permission granted has run.
     */
    public String getTradeNo() {
        return tradeNo;
    }
}
