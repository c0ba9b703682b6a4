/*
 * Hands the starting intent to api.a, and does the same for each later intent, using an api built
 * from the key_we_chat string. When a response's a() returns 5, it posts resp.a in a
 * WeixinPayEvent on the default EventBus and closes.
 */
package com.meldadex.code.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.a.a.f.c;
import com.tencent.a.a.f.e;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.entity.eventbus.WeixinPayEvent;

public class WXPayEntryActivity extends BaseActivity implements
		c {
	private com.tencent.a.a.f.b api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = e.a(this,getString(R.string.key_we_chat));
		api.a(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent keeps getIntent returning the newest one after a relaunch
		// into this instance.
		setIntent(intent);
		api.a(intent, this);
	}

	@Override
	public void onReq(com.tencent.a.a.b.a_2 req) {
	}

	@Override
	public void onResp(com.tencent.a.a.b.b resp) {
		if (resp.a() == 5){
			org.greenrobot.eventbus.EventBus.getDefault().post(new WeixinPayEvent(resp.a));
			finish();
		}

	}
}
