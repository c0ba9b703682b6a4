/* Stand-in for ShareSDK (not served): share and third-party sign-in; no client app is present here, so a
 * share or sign-in reports the client absent (QQ) or the action cancelled. */
package cn.sharesdk.framework;

/**
 * Always null here, unlike ShareSDK after a sign-in.
 */
public class PlatformDb {
    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserGender() {
        return null;
    }

    public String getToken() {
        return null;
    }
}
