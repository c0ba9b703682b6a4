/*
 * Asks the server to send an SMS verification code to a phone number, on a background thread. run
 * builds phoneCode from the current time, formatted as "yyMMddHHmmssS", followed by the phone. It
 * signs phoneCode with the MD5 of phoneCode plus a fixed suffix, then posts the type, phoneCode
 * and sign. Only failures are reported, as an AbstractReturnObject on EventBus.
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

/**
 * Thread that send msm verification code
 *
 */
public class SmsCodeSendThread extends Thread {

    private String phone;

    /**
     * Sent as type and echoed in the failure event so subscribers can match it.
     */
    private int smsType;


    public SmsCodeSendThread( String phone, int smsType) {
        this.phone = phone;
        this.smsType = smsType;
    }

    @Override
    public void run() {
        // 修改为后台
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        super.run();

        // The timestamp makes phoneCode, and so the signature, differ on each send.
        String phoneCode = DateUtil.formatMillis(System.currentTimeMillis(), "yyMMddHHmmssS");

        phoneCode = StringUtils.concat(phoneCode, phone);
        // sign is derived from exactly the phoneCode that is sent, so both must come from this
        // same string.
        String sign = SignUtils.md5(phoneCode + "SIGN_SALT_PLACEHOLDER");

        String url = ServerConfig.getInstance().getMobileUrl();

        url += "smscode/send";

        FormParams params = new FormParams();
        params.put("type", smsType + "");
        params.put("phoneCode", phoneCode);
        params.put("sign", sign);

        ApiClient.post(url, params, null, new StringCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(int code, String error) {
                // Success is silent; only errors reach EventBus.
                org.greenrobot.eventbus.EventBus.getDefault().post(new AbstractReturnObject(smsType, error));
            }
        });
    }

}
