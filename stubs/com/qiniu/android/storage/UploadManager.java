/*
 * Stand-in for the Qiniu upload SDK (not served): a small working replacement that uploads the file to the
 * replacement server instead of Qiniu: a form POST (key, token, file as base64) to ApiHost "qiniu/upload",
 * which stores it and answers its key. Runs off the main thread; handlers are called on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.meldadex.code.network.ServerConfig;
import com.meldadex.stubserver.Envelope;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

public final class UploadManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    /**
     * Unlike Qiniu's own manager, this stub ignores the configuration.
     */
    public UploadManager(Configuration configuration) {
    }

    public void put(final File file, final String key, final String token, final UpCompletionHandler handler,
                    final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(file, key, token, handler, options);
            }
        }, "upload").start();
    }

    private void upload(File file, final String key, String token, final UpCompletionHandler handler, UploadOptions options) {
        // This stub checks for cancellation only once, before the upload starts; Qiniu also checks
        // while sending.
        if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
            finish(handler, key, new ResponseInfo(ResponseInfo.CANCELLED, "cancelled by user"), null);
            return;
        }
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            String form = "key=" + URLEncoder.encode(key == null ? "" : key, "UTF-8")
                    + "&token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8")
                    + "&file=" + URLEncoder.encode(Base64.encodeToString(data, Base64.NO_WRAP), "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(ServerConfig.getInstance().getApiHost() + "qiniu/upload").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            int status = conn.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[8192];
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            JSONObject stored = reply.optJSONObject("data");
            if (status == 200 && Envelope.OK.equals(reply.optString("code")) && stored != null) {
                // This stub reports progress only once, as 1.0 after a successful upload; Qiniu
                // reports it while the data is sent.
                if (options != null && options.progressHandler != null) {
                    final UpProgressHandler progress = options.progressHandler;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.progress(key, 1.0);
                        }
                    });
                }
                finish(handler, stored.optString("key", key), new ResponseInfo(200, null), stored);
            } else {
                finish(handler, key, new ResponseInfo(status == 200 ? 401 : status, reply.optString("message")), reply);
            }
        } catch (Exception e) {
            finish(handler, key, new ResponseInfo(-1, String.valueOf(e)), null);
        }
    }

    private void finish(final UpCompletionHandler handler, final String key, final ResponseInfo info, final JSONObject response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }
}
