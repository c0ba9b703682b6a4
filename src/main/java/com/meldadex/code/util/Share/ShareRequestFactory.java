/*
 * Static builders for ShareRequest, one per target platform plus an image-only variant. Most route
 * through createRequest, which creates webpage-type params with a title, text, image URL and
 * optional link, and then adjust the result. QZone adds site fields, the mini-program builder
 * changes the share type and path, and Sina registers developer info with ShareSDK first.
 * createImageRequest sets only a local image path with the image share type, which ShareExecutor
 * treats differently when it builds the label and on completion.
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

import java.util.HashMap;

/**
 * 分享数据构建类
 */
public class ShareRequestFactory {

    /**
     * 构造空间分享数据
     */
    public static ShareRequest createQzoneRequest(Context context, String title, String text, String url,
                                                  String imageUrl) {
        // Starts from the common webpage request, then sets the site name and site URL from string
        // resources.
        ShareRequest request = createRequest(context, QZone.NAME, title, text, url, imageUrl);
        Platform.ShareParams params = request.getParams();
        params.setSite(context.getResources().getString(R.string.app_name));
        params.setSiteUrl(context.getResources().getString(R.string.official_site_url));
        return request;
    }

    /**
     * 构造新浪分享数据
     */
    public static ShareRequest createSinaRequest(Context context, String title, String text, String imageUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Id", "1");
        map.put("SortId", "1");
        map.put("Appkey", "YOUR_SINA_APP_KEY");
        map.put("ShareByAppClient", "true");
        map.put("Enable", "true");
        // Overwrites Sina's global ShareSDK developer configuration on each call. Sina requests
        // never carry a link URL, because null is passed.
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, map);
        return createRequest(context, SinaWeibo.NAME, title, text, null, imageUrl);
    }

    public static ShareRequest createWechatMiniRequest(Context context, String title, String text, String imageUrl, String miniPath) {
        // miniPath is passed in the url slot, so when it is non-empty it is also set as the title
        // URL and the URL before the type switches to mini program.
        ShareRequest request = createRequest(context, Wechat.NAME, title, text, miniPath, imageUrl);
        Platform.ShareParams params = request.getParams();
        params.setShareType(Platform.SHARE_WXMINIPROGRAM);
        params.setWxUserName("YOUR_WX_MINI_PROGRAM_ID");
        params.setWxPath(miniPath);
        return request;
    }

    /**
     * 构造微信分享数据
     */
    public static ShareRequest createWechatRequest(Context context, String title, String text, String url, String imageUrl) {
        return createRequest(context, Wechat.NAME, title, text, url, imageUrl);
    }

    /**
     * 构造微信朋友圈分享数据
     */
    public static ShareRequest createMomentsRequest(Context context, String title, String text, String url,
                                                    String imageUrl) {
        return createRequest(context, WechatMoments.NAME, title, text, url, imageUrl);
    }

    /**
     * 构造QQ分享数据
     */
    public static ShareRequest createQqRequest(Context context, String title, String text, String url, String imageUrl) {
        return createRequest(context, QQ.NAME, title, text, url, imageUrl);
    }

    /**
     * 构造分享到qq, Wechat, Moments, Zone共用请求体
     */
    private static ShareRequest createRequest(Context context, String platform, String title, String text,
                                              String url, String imageUrl) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setShareType(Platform.SHARE_WEBPAGE);
        // An empty or null url leaves both link fields unset, which is what the Sina builder
        // relies on by passing null.
        if (!TextUtils.isEmpty(url)) {
            params.setTitleUrl(url);
            params.setUrl(url);
        }
        return new ShareRequest(params, platform, context);
    }

    /**
     * platform is any ShareSDK platform name. No title, text or link is set, only the image path.
     */
    public static ShareRequest createImageRequest(Context context, String platform,
                                                  String imagePath) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setImagePath(imagePath);
        params.setShareType(Platform.SHARE_IMAGE);
        return new ShareRequest(params, platform, context);
    }

}
