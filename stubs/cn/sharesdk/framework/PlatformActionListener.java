/* Stand-in for ShareSDK (not served): share and third-party sign-in; no client app is present here, so a
 * share or sign-in reports the client absent (QQ) or the action cancelled. */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
