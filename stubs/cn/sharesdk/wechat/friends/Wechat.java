/* Stand-in for ShareSDK (not served): the platform's name, as ShareSDK.getPlatform takes it. */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
