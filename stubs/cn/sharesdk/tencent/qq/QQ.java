/* Stand-in for ShareSDK (not served): the platform's name, as ShareSDK.getPlatform takes it. */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
