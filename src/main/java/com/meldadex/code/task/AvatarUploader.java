/*
 * Uploads one image file to Qiniu storage and then, depending on the action code, either hands
 * back the storage key directly or registers that key with the server as the user's picture. start
 * reuses the upload token cached in PrefsStore while its stored expiry is still in the future;
 * otherwise requestUpToken fetches and stores a new token before uploadFile runs. Results go to
 * the UploadCallback set with setCallback, and onFailure receives the action code. cancel sets a
 * flag that the upload SDK polls. Set the callback before start, because events that happen while
 * no callback is set are dropped.
 */
package com.meldadex.code.task;

import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarUploader {
    private int type;
    private String userId;
    private int action;
    private File file;
    private String upToken;
    private PrefsStore prefs;
    private boolean cancelled = false;
    private String fileKey;
    private UploadCallback callback;

    public AvatarUploader(int type, File file, String userId, int action, PrefsStore prefs) {
        this.type = type;
        // type must already be assigned here, because resolveFileKey reads it to choose the key
        // prefix.
        fileKey = resolveFileKey();
        this.userId = userId;
        this.file = file;
        this.prefs = prefs;
        this.action = action;
    }

    /**
     * Points the same instance at another file; userId, prefs, the callback and any token already
     * held stay as they are.
     */
    public void reconfigure(int type, File file,  int action) {
        this.type = type;
        fileKey = resolveFileKey();
        this.file = file;
        this.action = action;
    }

    public void start() {
        long expiredTime = prefs.getLong("qiLiuTokenExpiredTime", 0);
        // The stored expiry is in seconds, so it is scaled to milliseconds before comparing with
        // the clock; for example, a stored 1000 compares as 1,000,000 ms.
        if (expiredTime * 1000 > System.currentTimeMillis()) {
            upToken = prefs.getString("qiLiuToken");
        }
        // A new token is requested only when upToken is still empty; otherwise the upload starts
        // at once.
        if (TextUtils.isEmpty(upToken)) {
            requestUpToken();
        } else {
            uploadFile();
        }
    }

    private void requestUpToken() {
        // Asks the server for a fresh upload token and persists both the token and its expiry
        // under the same keys that start reads.
        String url = ServerConfig.getInstance().getMobileUrl() + "getUpToken?userId=" + userId;
        ApiClient.postOnMainThread(url, null, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    long upTokenExpired = object.getLong("upTokenExpired");
                    upToken = object.getString("upToken");
                    prefs.setString("qiLiuToken", upToken);
                    prefs.setLong("qiLiuTokenExpiredTime", upTokenExpired);
                    if (!TextUtils.isEmpty(upToken)) {
                        uploadFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure();
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                notifyFailure();
            }
        });
    }

    private void uploadFile() {
        UploadManager uploadManager = new UploadManager();
        // The completion handler decides what follows, based on action; a failed upload reports
        // onFailure.
        uploadManager.put(file, fileKey, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    // 0：上传后更新头像；100：直接回调七牛返回的 key
                    if (action == 0) {
                        updatePortrait(key);
                    } else if (action == 100) {
                        if (callback != null) {
                            // For action 100 no server call is made, so the returned key is passed
                            // as both the small and the original URL.
                            callback.onSuccess(100, key, key);
                        }
                    }
                } else {
                    notifyFailure();
                }
            }
        }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
            // The upload SDK polls this during the transfer, so a later cancel() makes it abandon
            // the upload.
            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        }));
    }

    public void cancel() {
        cancelled = true;
    }

    private void notifyFailure() {
        if (callback != null) {
            callback.onFailure(action);
        }
    }

    /**
     * Registers the uploaded key with the server, sending type and action as strings. The response
     * fields showPicSmallUrl and showPicUrl become the callback's two URLs, and a missing field or
     * an HTTP error ends in onFailure.
     */
    private void updatePortrait(String pic) {
        String url = ServerConfig.getInstance().getMobileUrl() + "user/updatePortrait";
        FormParams form = new FormParams();
        form.put("userId", userId);
        form.put("picUrl", pic);
        form.put("picType", type + "");
        form.put("actionType", action + "");
        ApiClient.postOnMainThread(url, form, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject resultObj = new JSONObject(result.toString());
                    String smallUrl = resultObj.getString("showPicSmallUrl");
                    String originalUrl = resultObj.getString("showPicUrl");
                    if (callback != null) {
                        callback.onSuccess(action, smallUrl, originalUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyFailure();
                }
            }
            @Override
            public void onError(int statusCode, String error) {
                notifyFailure();
            }
        });
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * onSuccess receives the action code and two URLs; onFailure receives only the action code.
     */
    public interface UploadCallback {
        void onSuccess(int action, String smallUrl, String originalUrl);
        void onFailure(int action);
    }

    /**
     * Maps type to a key prefix: 1 nameCard, 2 carLicense, 3 share_webcast, and any other value,
     * including 0, userAvatar.
     */
    private String resolveFileKey() {
        if (type == 1) {
            return StringUtils.buildUploadKey("nameCard");
        } else if (type == 2) {
            return StringUtils.buildUploadKey("carLicense");
        } else if (type == 3) {
            return StringUtils.buildUploadKey("share_webcast");
        }
        return StringUtils.buildUploadKey("userAvatar");
    }
}
