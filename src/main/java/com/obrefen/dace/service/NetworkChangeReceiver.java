/*
 * Broadcast receiver that classifies connectivity as WiFi, mobile or none on each change and logs
 * whether that class differs from the last one seen. It takes no other action. Its last state is
 * static, so all instances share it.
 */
package com.obrefen.dace.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obrefen.dace.utils.DaceLog;

/**
 * 监听系统网络状态变化
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	private static final String TAG = "trk_Monitor_NetChangeReceiver";

	/** 网络类型 */
	private static final int STATUS_ERROR = 0, STATUS_GPRS = 1, STATUS_WIFI = 2;

	/** 记录网络状态 */
	private static int mStatus = STATUS_WIFI;

	@Override
	public void onReceive(Context context, Intent intent) {
		DaceLog.i(TAG, "网络状态改变,进入onReceive方法");

		// 获取系统服务 - 链接管理器（同时支持手机和其他设备的链接）
		ConnectivityManager ConnectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifistate = null;
		// 得到wifi的链接状态
		try {
			// If getNetworkInfo returns null, for example on a device without that radio, the
			// exception is caught and the state stays null.
			wifistate = ConnectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		} catch (Exception e) {
			DaceLog.i(TAG, "测试机没有WIFI模块");
		}
		NetworkInfo.State gprsState = null;
		// 得到gprs的链接状态
		try {
			gprsState = ConnectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		} catch (Exception e) {
			DaceLog.i(TAG, "测试机没有GPRS模块");
		}
		int status = STATUS_ERROR;
		if (wifistate != null && NetworkInfo.State.CONNECTED == wifistate) {
			status = STATUS_WIFI;
			DaceLog.i(TAG, "mStatus=" + mStatus + "改变后的网络为WIFI");
		} else if (gprsState != null && NetworkInfo.State.CONNECTED == gprsState) {
			status = STATUS_GPRS;
			DaceLog.i(TAG, "mStatus=" + mStatus + "改变后的网络为GPRS");
		} else {
			status = STATUS_ERROR;
			DaceLog.i(TAG, "mStatus=" + mStatus + "改变后的网络为ERROR");
		}
		if (mStatus == status) {
			DaceLog.i(TAG, "mStatus与改变后的网络相同，不处理");
		} else {
			// Re-checks the raw states only to choose the log message. WiFi is preferred over
			// mobile, as in the classification above.
			if (NetworkInfo.State.CONNECTED == wifistate) {
				DaceLog.i(TAG, "网络真的改变了===========================>有网络");
			} else if (NetworkInfo.State.CONNECTED == gprsState) {
				DaceLog.i(TAG, "网络真的改变了===========================>有网络");
			} else {
				DaceLog.i(TAG, "网络真的改变了===========================>无网络");
			}
		}
		mStatus = status;
	}
}
