/*
 * Runs a prepared ShareRequest through ShareSDK. It looks up the platform by name and stops with a
 * toast if WeChat or Moments is chosen and its client is not valid. Otherwise it installs a
 * callback and calls share. The callback forwards complete, error and cancel events to an optional
 * ShareListener, using the label from buildPlatformName, and shows toasts on errors. A completed
 * non-image share by a logged-in user also sends a task reward request. clearShareAccounts
 * separately drops the stored platform accounts and the SDK cache.
 */
package com.meldadex.code.util.Share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.meldadex.code.R;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.util.image.LoginManager;

import java.util.HashMap;

/**
 * 实际执行分享动作
 */
public class ShareExecutor {

    /**
     * A null request is ignored silently. A null listener is allowed: the callbacks still run
     * their toasts and reward request but notify no one.
     */
    public static void shareWithCallback(final ShareRequest request, final ShareListener listener) {
        if (request == null) return;
        final String platformName = request.getPlatformName();
        final Platform.ShareParams params = request.getParams();
        final Context context = request.getContext();

        Platform platform = ShareSDK.getPlatform(platformName);

        // Only WeChat and Moments are checked here, so other platforms go on to share even when
        // their client is absent.
        if (isClientMissing(platformName, platform)) {
            showToast(context, R.string.common_weixinIsNotInstalled);
            return;
        }

        platform.SSOSetting(true);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                // This runs before the listener check, so it also fires for share(request), which
                // passes no listener; image shares never trigger it.
                if (!isImageShare(params) && LoginManager.getInstance().isLoggedIn(context)) {
                    ShareRequests.saveTaskRedPacket("12");
                }
                if (listener == null || platform == null) return;
                listener.onShareComplete(buildPlatformName(platform, params));
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                if (listener != null && platform != null) {
                    listener.onShareError(buildPlatformName(platform, params), throwable);
                }

                // The toast is shown whether or not a listener exists. A missing QQ client gets
                // its own message; otherwise the network state chooses between a network error and
                // a generic share failure.
                if (throwable instanceof QQClientNotExistException) {
                    showToast(context, R.string.qzone_not_installed);
                } else {
                    if (NetworkUtils.isNetworkUnavailable(context)) {
                        showToast(context, R.string.netWorkError);
                    } else {
                        showToast(context, R.string.share_error);
                    }
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (listener == null || platform == null) return;
                listener.onShareCanceled(buildPlatformName(platform, params));
            }
        });
        platform.share(params);
    }

    @Nullable
    private static String buildPlatformName(@NonNull Platform platform, @NonNull Platform.ShareParams params) {
        String brand = platform.getName();
        return isImageShare(params) && brand != null ? brand + "快照" : brand;
    }

    private static boolean isImageShare(@NonNull Platform.ShareParams params) {
        return params.getShareType() == Platform.SHARE_IMAGE;
    }

    public static void share(ShareRequest request) {
        shareWithCallback(request, null);
    }

    /**
     * Returns true only for the WeChat or Moments names when the client is not valid; every other
     * platform name yields false.
     */
    private static boolean isClientMissing(String platformName, Platform platform) {
        boolean requiredWechat = TextUtils.equals(Wechat.NAME, platformName)
                || TextUtils.equals(WechatMoments.NAME, platformName);
        return requiredWechat && !platform.isClientValid();
    }

    private static void showToast(Context context, @StringRes int resId) {
        ToastUtil.showShort(context, context.getResources().getString(resId));
    }

    /**
     * Removes each platform's account, then deletes the SDK cache. Any exception stops the loop
     * and is only printed.
     */
    public static void clearShareAccounts() {
        try {
            Platform[] platformList = ShareSDK.getPlatformList();
            for (Platform platform : platformList) {
                platform.removeAccount(true);
            }
            ShareSDK.deleteCache();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Each callback gets the label from buildPlatformName, not the raw platform name stored in the
     * request.
     */
    public interface ShareListener {
        void onShareError(String brand, Throwable throwable);

        void onShareComplete(String brand);

        void onShareCanceled(String brand);
    }

}
