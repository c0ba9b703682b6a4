/*
 * Turns payment outcomes reported by WeChatPayManager into a result for MainActivity. A reported
 * success starts a PayResultTask to confirm the order with the server, while failure and cancel
 * pass a fixed code and message to Utils.returnResultInfo.
 */
package com.valbedor.mobilepayment.other;

import com.valbedor.mobilepayment.activity.MainActivity;
import com.valbedor.mobilepayment.utils.Utils;

public class WeChatPayCallback implements PayCallback {

    final MainActivity activity;

    public WeChatPayCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void checkPayResult() {
        // 稍等片刻再查询订单
        try {
            // Blocks whichever thread delivers the result for one second before the query starts.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // After this unknown-status result is returned, execution still continues to the query
            // below, so both can reach the activity.
            String respCode = "9806";
            String respDesc = "状态未知，请到后台查询！";
            String orderInfo = "";
            Utils.returnResultInfo(activity, respCode, respDesc, orderInfo);
        }
        // 支付成功，请求查询
        PayResultTask task = new PayResultTask(activity);
        task.execute();
    }

    @Override
    public void onPayFailed(int status) {
        String respCode = "9891";
        String respDesc;
        switch (status) {
            case 1:
                respDesc = "微信支付失败,未安装微信或微信版本过低";
                break;
            case 2:
                respDesc = "微信支付失败,参数错误";
                break;
            case 3:
                respDesc = "微信支付失败";
                break;
            default:
                // Any other status value returns without reporting anything.
                return;
        }
        String orderInfo = "";
        Utils.returnResultInfo(activity, respCode, respDesc, orderInfo);
    }

    @Override
    public void onPayCancel() {
        String respCode = "9802";
        String respDesc = "用户取消了支付";
        String orderInfo = "";
        Utils.returnResultInfo(activity, respCode, respDesc, orderInfo);
    }
}
