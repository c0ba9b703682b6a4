package com.meldadex.code.activity;

import android.net.Uri;

import com.meldadex.code.entity.AbstractObject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫码结果页 (meldadex://scan_code_result?url=...&refreshAfterLogin=1): the page of the scanned code, reloaded after a
 * log-in when the link asks for it.
 */
public class ScanCodeResultActivity extends WebAutoFinishActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject<String> event) {
        Uri data = getIntent().getData();
        // Only action 100 reloads, and only when the link carries refreshAfterLogin=1.
        // Registration is done by WebAutoFinishActivity.
        if (event.action == 100 && data != null && "1".equals(data.getQueryParameter("refreshAfterLogin"))
                && webView != null) {
            webView.reload();
        }
    }
}
