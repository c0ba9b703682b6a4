package com.valbedor.mobilepayment.utils;

import android.app.Activity;

import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.global.ResultInfo;

/**
 * 支付模块工具：保存支付结果并结束支付页，调用方在 onResume 中读取
 */
public class Utils {
    private static String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }

    /**
     * The result is stored before finishing, so it is ready when the caller resumes. A null
     * activity only stores it. A later call replaces an earlier result.
     */
    public static void returnResultInfo(Activity activity, String respCode, String respDesc, String orderInfo) {
        CPGlobalInfo.resultInfo = new ResultInfo(respCode, respDesc, orderInfo);
        LogUtils.i("pay result " + respCode + " " + respDesc);
        if (activity != null) {
            activity.finish();
        }
    }

    public static ResultInfo getResultInfo() {
        return CPGlobalInfo.resultInfo;
    }
}
