/* Stand-in for ShareSDK (not served): share and third-party sign-in; no client app is present here, so a
 * share or sign-in reports the client absent (QQ) or the action cancelled. */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<>();

    static {
        for (String name : new String[]{"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"}) {
            PLATFORMS.put(name, new Platform(name));
        }
    }

    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }

    public static Platform[] getPlatformList() {
        return PLATFORMS.values().toArray(new Platform[0]);
    }

    /**
     * Ignored here; ShareSDK keeps the keys.
     */
    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
    }

    public static void deleteCache() {
    }
}
