/*
 * Handles third-party login through ShareSDK. It checks whether the WeChat client is usable and
 * fetches a user profile from a named platform, turning each listener event into an
 * OtherPlatformBean passed to a LoginCallback. loginWithPlatform registers the listener, removes
 * any valid stored authorization, then requests the user info. The bean's type field carries the
 * outcome: "3", "4" or "5" for completed Weibo, QQ or other-platform logins, "11" or "33" for
 * errors, and "22" for a cancel.
 */
package com.meldadex.code.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.meldadex.code.R;
import com.meldadex.code.entity.OtherPlatformBean;

import java.util.HashMap;

public class SocialLoginUtil {

    /**
     * 检测当前是否已安装微信
     */
    public static boolean isWechatValid(Context activity) {
        // Asks ShareSDK's WeChat platform whether its client app is valid on the device.
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        return plat.isClientValid();
    }


    /**
     * On error and cancel the bean's fields are all empty strings, and only type carries
     * information.
     */
    public interface LoginCallback {
        void onLoginResult(OtherPlatformBean platformBean);
    }


    public static void loginWithPlatform(Activity activity, String platformName, final LoginCallback callback) {
        // Without network only a toast is shown, and the callback is never invoked.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.commonTipNoNetWork, Toast.LENGTH_SHORT).show();
            return;
        }

        Platform platform = ShareSDK.getPlatform(platformName);
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                StatLog.logWithKey("P-qq", "onError:" + action);
                OtherPlatformBean platformBean = new OtherPlatformBean("", "", "", "", "", "", "");
                // Errors during the user-info action are marked "33", and errors in any other
                // action are marked "11".
                if(action == Platform.ACTION_USER_INFOR){
                    platformBean.type = "33";
                }else{
                    platformBean.type = "11";
                }
                if (callback != null) {
                    callback.onLoginResult(platformBean);
                }
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                // Only the user-info action yields a result; completions of other actions are
                // ignored, and the callback is not called for them.
                if (action == Platform.ACTION_USER_INFOR) {
                    PlatformDb db = platform.getDb();
                    String avatar = db.getUserIcon();

                    // For QQ, the figureurl_qq_2 value from the response replaces the stored icon
                    // when it is present.
                    if (platform.getName().equals(QQ.NAME)) {
                        Object oAvatar = hashMap.get("figureurl_qq_2");
                        if (oAvatar != null) {
                            avatar = oAvatar.toString();
                        }
                    }

                    // hashMap.get returns null when the response has no unionid, so the bean can
                    // carry a null unionid.
                    String unionid = (String) hashMap.get("unionid");
                    String name = db.getUserName();
                    String userId = db.getUserId();
                    // Gender is "1" only for "m"; any other value, including null, becomes "0".
                    String gender = "m".equals(db.getUserGender()) ? "1" : "0";
                    String token = db.getToken();
                    OtherPlatformBean platformBean = new OtherPlatformBean(userId, name, avatar, token, unionid, platform.getName(), gender);
                    if (SinaWeibo.NAME.equals(platformBean.platform)) {//新浪登录授权
                        platformBean.type = "3";
                    } else if (QQ.NAME.equals(platformBean.platform)) {//QQ登录授权
                        platformBean.type = "4";
                    } else {//微信登录授权
                        platformBean.type = "5";
                    }
                    if (callback != null) {
                        callback.onLoginResult(platformBean);
                    }

                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                StatLog.logWithKey("P-qq", "onCancel:" + action);
                OtherPlatformBean platformBean = new OtherPlatformBean("", "", "", "", "", "", "");
                platformBean.type = "22";
                if (callback != null) {
                    callback.onLoginResult(platformBean);
                }
            }
        });
        // Removing a valid stored authorization first means showUser does not reuse the existing
        // account for this login.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        // showUser(null) requests the profile of the authorizing user, and the results arrive
        // through the listener set above.
        platform.showUser(null);
    }

}
