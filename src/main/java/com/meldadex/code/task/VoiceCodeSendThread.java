/*
 * Asks the server to deliver a verification code by voice call, on a background thread. run builds
 * phoneCode from the current time, formatted as "yyMMddHHmmssS", followed by the phone. It signs
 * phoneCode with the MD5 of phoneCode plus a fixed suffix and posts both values. Failures go to
 * EventBus as an AbstractReturnObject carrying type.
 */
package com.meldadex.code.task;

import com.meldadex.code.network.callback.StringCallback;
import com.meldadex.code.entity.AbstractReturnObject;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.DateUtil;
import com.meldadex.code.util.SignUtils;
import com.meldadex.code.util.StringUtils;

public class VoiceCodeSendThread extends Thread {

    private String phone;

    /**
     * Not sent to the server; it only tags the failure event, and the one-argument constructor
     * leaves it 0.
     */
    private int type;


    public VoiceCodeSendThread(String phone) {
        this.phone = phone;
    }

    public VoiceCodeSendThread(String phone, int type) {
        this.phone = phone;
        this.type = type;
    }


    @Override
    public void run() {
        // 修改为后台
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Priority is lowered before any work starts.
        super.run();

        String phoneCode = DateUtil.formatMillis(System.currentTimeMillis(), "yyMMddHHmmssS");

        phoneCode = StringUtils.concat(phoneCode, phone);
        String sign = SignUtils.md5(phoneCode + "SIGN_SALT_PLACEHOLDER");

        String url = ServerConfig.getInstance().getMobileUrl() + "smscode/voice";

        // Unlike the SMS request, no type parameter is sent.
        FormParams params = new FormParams().add("phoneCode", phoneCode).add("sign", sign);
        ApiClient.post(url, params, null, new StringCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(int code, String error) {
                // Success is silent; only errors reach EventBus.
                org.greenrobot.eventbus.EventBus.getDefault().post(new AbstractReturnObject(type, error));
            }
        });
    }

}
