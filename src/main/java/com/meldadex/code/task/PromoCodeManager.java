/*
 * Fetches an exclusive promo code from the server and keeps a single code in the preferences store
 * "PromoCodeName" under the key "PromoCode". fetchExclusive parses the response text as JSON and
 * passes its promocode field to save. get, hasCode and clear read or remove the stored value.
 */
package com.meldadex.code.task;

import android.content.Context;
import android.text.TextUtils;

import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠码管理器
 */
public class PromoCodeManager {

    private final PrefsStore store;

    public PromoCodeManager(Context context) {
        store = new PrefsStore(context, "PromoCodeName");
    }

    /**
     * 向服务器请求优惠码
     */
    public void fetchExclusive() {
        String url = ServerConfig.getInstance().getMobileUrl() + "promocode/exclusive-v2.5?from=app";

        ApiClient.ResultCallback callback = new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null result or a failed parse leaves the stored code as it was; errors are
                // ignored.
                if (result == null) return;

                String promocode = "";

                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // optString yields an empty string when the field is missing, and save then
                    // ignores it.
                    promocode = jsonObject.optString("promocode");
                    save(promocode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String error) {

            }
        };
        ApiClient.postForType(url, null, null, null, callback);
    }

    public void save(String code) {
        // An empty or null code never overwrites a stored one; clear is the way to remove it.
        if (TextUtils.isEmpty(code)) return;
        store.setString("PromoCode", code);
    }

    public void clear() {
        store.remove("PromoCode");
    }

    public String get() {
        return store.getString("PromoCode");
    }

    /**
     * True only when a non-empty code is stored.
     */
    public boolean hasCode() {
        return !TextUtils.isEmpty(get());
    }
}
