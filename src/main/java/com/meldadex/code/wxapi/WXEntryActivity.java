/*
 * Receives callbacks from the WeChat handler base class. A get-message request relaunches this app
 * through its own launch intent, and a show-message request toasts the extInfo of an app-extend
 * payload. Responses are branched on resp.a(): for 5 the activity toasts, logs by resp.a and
 * closes; for 19 it only logs.
 */
package com.meldadex.code.wxapi;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.a.a.b.a_2;
import com.tencent.a.a.b.b;
import com.tencent.a.a.c.j;
import com.tencent.a.a.f.c;

public class WXEntryActivity extends WechatHandlerActivity implements c {
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Intent iLaunchMyself = getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Checking the type before the cast means any other media object is ignored without a
		// toast.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this,obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResp(com.tencent.a.a.b.b resp) {
		if(resp.a() == 5){
			Toast.makeText(this, "COMMAND_PAY_BY_WX>>"+resp.a, Toast.LENGTH_SHORT).show();
			switch (resp.a) {
			case 0:
				Log.e("tag", "ERR_OK");
				break;
			case -2:

				break;
			case -4:
				Toast.makeText(this,"授权被拒绝",Toast.LENGTH_SHORT).show();
				break;
			default:
				Log.e("tag", "payStatusUnknown");
			}
			// Reached for every resp.a value in this branch, including unknown ones, so the
			// activity closes once that response is handled.
			finish();
		} else if (resp.a() == 19) {
			Log.i("xff", (((j.b) resp).e) + "      back");
		}
	}

	@Override
	public void onReq(a_2 req) {
	}
}
