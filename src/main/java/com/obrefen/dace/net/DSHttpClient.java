/*
 * Posts a string payload to a URL and reports delivery as a boolean. The public method delegates
 * to the shared PostClient form post. A private method holds a raw HttpURLConnection POST instead.
 */
package com.obrefen.dace.net;

import android.text.TextUtils;

import com.meldadex.code.network.PostClient;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DSHttpClient {

    // 返回postData是否发送成功
    public synchronized boolean postHttpClient(String url, String pData) {
        // A null or empty URL or payload returns false with no network call.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pData)) {
            return false;
        }

        // The result is whatever postForm reports. Because the method is synchronized, one
        // instance runs only one post at a time.
        if(PostClient.getInstance().postForm(url, pData))
        {
            return true;
        }
        return false;
    }

    /**
     * Writes the payload as a UTF-8 POST body, with 15-second connect and read timeouts and
     * redirects followed.
     */
    private boolean requestByHttpUrlConnnection(String url, String pData) {
        URL realUrl;
        HttpURLConnection urlConnection = null;
        try {
            realUrl = new URL(url);
            urlConnection = (HttpURLConnection) realUrl.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(15 * 1000);
            urlConnection.setReadTimeout(15 * 1000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(true);
            OutputStream out = urlConnection.getOutputStream();
            out.write(pData.getBytes("UTF-8"));
            out.flush();
            out.close();

            int code = urlConnection.getResponseCode();
            // Both 200 and 502 count as success. Any other status, or any exception, returns
            // false.
            if (200 == code || 502 == code) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        } finally {
            // 释放资源
            if (null != urlConnection) {
                // Runs on every path, including after an exception.
                urlConnection.disconnect();
            }
        }
    }
}
