/*
 * Fetches ad data from a URL and reports the outcome to the caller's Handler as a single Message
 * whose what code tells the results apart. loadAds parses the response into AdsColumn and sends 2
 * with the bean in obj, or 3 on an empty result or an error. loadRawAds does no type conversion
 * and sends 6 with the response, or 7 on an empty result or an error. When its connectivity check
 * fails, it sends 3 without making a request, so the Handler must tell the two methods' results
 * apart.
 */
package com.meldadex.code.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meldadex.code.entity.AdsColumn;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.util.NetworkUtils;

public class AdsColumnLoader {

    private Handler handler;
    private Context context;

    public AdsColumnLoader(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    public void loadAds(String url) {

        // Obtained before the request so that either callback fills in and sends this one pooled
        // Message; each callback path sends it once.
        final Message message = Message.obtain();
        ApiClient.postForType(url, null, null, AdsColumn.class, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object responseBean) {
                if (responseBean == null) {
                    message.what = 3;
                } else {
                    message.obj = responseBean;
                    message.what = 2;
                }
                handler.sendMessage(message);

            }

            @Override
            public void onError(int code, String msg) {
                message.what = 3;
                handler.sendMessage(message);
            }

        });

    }

    public void loadRawAds(String url) {
        final Message message = Message.obtain();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            message.what = 3;
            handler.sendMessage(message);
            return;
        }
        ApiClient.postForType(url, null, null, null,new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object responseBean) {
                if (responseBean == null) {
                    message.what = 7;
                } else {
                    message.obj = responseBean;
                    message.what = 6;
                }
                handler.sendMessage(message);
            }

            @Override
            public void onError(int code, String msg) {
                message.what = 7;
                handler.sendMessage(message);
            }
        });

    }


}
