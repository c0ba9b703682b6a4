/*
 * Receives the result of a UPQuerySEPayInfoCallback query and stores the pay mode that
 * MainActivity.resolvePayMode derives from the card type in CPGlobalInfo.hadPayMode; on error it
 * stores an empty string instead.
 */
package com.valbedor.mobilepayment.other;

import android.os.Bundle;

import com.valbedor.mobilepayment.activity.MainActivity;
import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.unionpay.UPQuerySEPayInfoCallback;

public class PayModeQueryCallback implements UPQuerySEPayInfoCallback {
	final MainActivity activity;

	public PayModeQueryCallback(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResult(String arg0, String cardType, int type, Bundle bundle) {
		CPGlobalInfo.hadPayMode = MainActivity.resolvePayMode(activity, cardType);
	}

	@Override
	public void onError(String arg0, String arg1, String arg2, String arg3) {
		CPGlobalInfo.hadPayMode = "";
	}
}
