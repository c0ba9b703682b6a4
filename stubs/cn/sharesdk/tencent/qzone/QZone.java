/* Stand-in for ShareSDK (not served): the platform's name, as ShareSDK.getPlatform takes it. */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
