/*
 * Handles VIP share and prize links from a web page. It parses the link through the inherited
 * parseUrl and fills share templates with the link's code and url query values. The templates come
 * from a ShareContent loaded once at construction, and the result goes to the share or SMS
 * helpers. Each my-vip-share- host picks a channel, while my-vip-prize records a promo alias
 * instead. Because the content is read only in the constructor, content stored later is not seen
 * by an existing instance.
 */
package com.meldadex.code.webview;

import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.entity.ShareContent;
import com.meldadex.code.task.PromoCodeManager;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CommDialogFactory;

/**
 *h5调用客户端VIP内部分享
 */
public class VipShareUrlHandler extends WebUrlHandler {

    /**
     * Loaded from the store named shareContent when the handler is constructed; it stays null when
     * nothing was stored.
     */
    private final ShareContent shareContent;

    public VipShareUrlHandler(BaseActivity activity, int requestCode) {
        super(activity, requestCode);
        this.activity = activity;
        this.requestCode = requestCode;
        FilesObjectStore store = new FilesObjectStore("shareContent");
        shareContent = (ShareContent) store.load(activity);
    }

    /**
     * Returns false only for my-vip-prize; every other host, known or not, returns true. Example:
     * with vipSms "Use {{code}} via {{url}}", code=AB12 and url=u, the SMS body becomes "Use AB12
     * via u".
     */
    public boolean handleVipShare(String url) {
        parseUrl(url);
        // nullToEmpty keeps a missing parameter from reaching String.replace as null, which would
        // throw; a missing code is substituted as an empty string.
        String promoCode = StringUtils.nullToEmpty(uri.getQueryParameter("code"));//vip分享内容
        String shareUrl = StringUtils.nullToEmpty(uri.getQueryParameter("url"));//vip分享url
        // Share links are ignored while no share content has ever been stored.
        if (shareContent == null && host != null && host.startsWith("my-vip-share-")) {
            return true;
        }
        switch (host) {
            case "my-vip-share-weixin":
                // Sharing happens only when checkStoragePermission returns true; otherwise the tap
                // is dropped and the method still returns true.
                if (CommDialogFactory.checkStoragePermission(activity)) {
                    String weixinTile = shareContent.vipWeixinTitle;
                    String weixinContent = shareContent.vipWeixin.replace("{{code}}", promoCode);
                    String weixinPic = "https://r.cdn.example/logo/logo2.png";
                    ShareExecutor.share(ShareRequestFactory.createWechatRequest(activity, weixinTile, weixinContent,
                            shareUrl, weixinPic));
                }
                break;
            case "my-vip-share-pengyouquan":
                if (CommDialogFactory.checkStoragePermission(activity)) {
                    // The moments share templates only the title and reuses it as the content; the
                    // url goes in as the link, not into the text.
                    String pengyouquanTitle = shareContent.vipPengyouquanTitle.replace("{{code}}", promoCode);
                    String pengyouquanContent = pengyouquanTitle;
                    String pengyouquanPic = "https://r.cdn.example/logo/logo2.png";
                    ShareExecutor.share(ShareRequestFactory.createMomentsRequest(activity, pengyouquanTitle,
                            pengyouquanContent, shareUrl, pengyouquanPic));
                }
                break;
            case "my-vip-share-sms":
                // SMS needs no storage check and inlines both {{code}} and {{url}} into the body.
                String smsContent = shareContent.vipSms.replace("{{code}}", promoCode).replace("{{url}}", shareUrl);
                StringUtils.sendSms(activity, null, smsContent);
                break;
            case "my-vip-share-qq":
                if (CommDialogFactory.checkStoragePermission(activity)) {
                    String qqTitle = shareContent.vipQqTitle;
                    String qqContent = shareContent.vipQq.replace("{{code}}", promoCode);
                    String qqPic = "https://r.cdn.example/logo/logo2.png";
                    ShareExecutor.share(ShareRequestFactory.createQqRequest(activity, qqTitle, qqContent, shareUrl, qqPic));
                }
                break;
            case "my-vip-share-weibo":
                if (CommDialogFactory.checkStoragePermission(activity)) {
                    String weiboContent = shareContent.vipWeibo.replace("{{code}}", promoCode).replace("{{url}}", shareUrl);
                    String weiboImageUrl = "https://r.cdn.example/logo/logo2.png";//客户端分享微博的图片使用logo固定图片
                    String weiboTitle = "";
                    ShareExecutor.share(ShareRequestFactory.createSinaRequest(activity, weiboTitle, weiboContent,
                            weiboImageUrl));
                }
                break;
            case "my-vip-prize":
                // Runs even when no share content is stored, since the null guard above covers
                // only my-vip-share- hosts.
                String promoAlias = uri.getQueryParameter("promoAlias");
                PromoCodeManager promoCodeManager = new PromoCodeManager(activity);
                promoCodeManager.save(promoAlias);
                return false;
        }
        return true;
    }
}
