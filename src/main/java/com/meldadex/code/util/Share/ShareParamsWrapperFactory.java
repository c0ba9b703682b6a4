/*
 * Holds one set of share content and turns it into a ShareRequest for a platform chosen by an
 * integer code. Every code funnels into createBaseParams, which fills webpage-type ShareParams.
 * QZone adds the site name and URL, Sina first registers its developer info with ShareSDK, and the
 * mini-program case switches the share type and sets a path. Codes 4 and 6 use wechatImageUrl in
 * place of imageUrl. The resulting request is what ShareExecutor consumes.
 */
package com.meldadex.code.util.Share;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.meldadex.code.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class ShareParamsWrapperFactory {

    private Context context;
    private String title;
    private String text;
    private String pageUrl;
    private String imageUrl;
    private String wechatImageUrl;
    private String wechatPath;

    public ShareParamsWrapperFactory(Context context, String title, String text, String pageUrl, String imageUrl, String wechatImageUrl, String wechatPath) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.pageUrl = pageUrl;
        this.imageUrl = imageUrl;
        this.wechatImageUrl = wechatImageUrl;
        this.wechatPath = wechatPath;
    }

    /**
     * Codes map as 1 Sina Weibo, 2 QQ, 3 QZone, 4 WeChat, 5 WeChat mini program and 6 Moments. Any
     * other code returns null, so callers must check the result.
     */
    public ShareRequest createParams(@PlatformName int platform) {
        switch (platform) {
            case 1:
                return createSinaParams(context, SinaWeibo.NAME, title, text, imageUrl);
            case 2:
                return createBaseParams(context, QQ.NAME, title, text, pageUrl, imageUrl);
            case 3:
                return createSiteParams(context, QZone.NAME, title, text, pageUrl, imageUrl);
            case 4:
                return createBaseParams(context, Wechat.NAME, title, text, pageUrl, wechatImageUrl);
            case 5:
                return createWechatMiniParams(context, Wechat.NAME, title, text, wechatPath, wechatImageUrl);
            case 6:
                return createBaseParams(context, WechatMoments.NAME, title, text, pageUrl, wechatImageUrl);
            default:
                return null;
        }
    }

    private ShareRequest createSiteParams(Context context, String platform, String title, String text,
                                          String pageUrl, String imageUrl) {
        ShareRequest request = createBaseParams(context, platform, title, text, pageUrl, imageUrl);
        Platform.ShareParams params = request.getParams();
        // QZone shares get the app name as the site and the official site URL from resources, on
        // top of the base fields.
        params.setSite(context.getResources().getString(R.string.app_name));
        params.setSiteUrl(context.getResources().getString(R.string.official_site_url));
        return request;
    }

    private ShareRequest createSinaParams(Context context, String platform, String title, String text, String imageUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Id", "1");
        map.put("SortId", "1");
        map.put("Appkey", "YOUR_SINA_APP_KEY");
        map.put("ShareByAppClient", "true");
        map.put("Enable", "true");
        // Registers Sina's developer configuration globally in ShareSDK on every call, replacing
        // earlier Sina settings, and then builds a request with no page URL.
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, map);
        return createBaseParams(context, platform, title, text, null, imageUrl);
    }

    private ShareRequest createWechatMiniParams(Context context, String platform, String title, String text, String imageUrl, String wechatPath) {
        // The base request is built with no page URL, so only the share type, the mini-program
        // user name and the path identify the target.
        ShareRequest request = createBaseParams(context, platform, title, text, null, imageUrl);
        Platform.ShareParams params = request.getParams();
        params.setShareType(Platform.SHARE_WXMINIPROGRAM);
        params.setWxUserName("YOUR_WX_MINI_PROGRAM_ID");
        params.setWxPath(wechatPath);
        return request;
    }

    private ShareRequest createBaseParams(Context context, String platform, String title, String text,
                                          String pageUrl, String imageUrl) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setShareType(Platform.SHARE_WEBPAGE);
        // A null or empty page URL leaves both the title URL and the link URL unset, rather than
        // setting them to an empty string.
        if (!TextUtils.isEmpty(pageUrl)) {
            params.setTitleUrl(pageUrl);
            params.setUrl(pageUrl);
        }
        return new ShareRequest(params, platform, context);
    }

    /**
     * A source-retention marker for the codes that createParams accepts; it exists only at compile
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlatformName {
    }

}
