/*
 * Builds the red-packet guide share texts. Each of four fields takes the stored SnsShareContent
 * value, or a ShareConstants default if that value is empty or missing, and replaceTitle then
 * fills the placeholders. setShareUrl must be called before fillContent, because weiboText's
 * {{shareUrl}} is filled from that field.
 */
package com.meldadex.code.manager;

import android.content.Context;

import com.meldadex.code.util.ShareConstants;
import com.meldadex.code.util.StringUtils;

/**
 * 分享出去的是红包引导的分享内容
 */
public class ShareGuideContent extends BaseShareContent {

    /**
     * Set by the factory for type 8; used only to fill {{shareUrl}} in weiboText.
     */
    private String shareUrl;
    private String qqspaceText;
    public ShareGuideContent(Context mContext) {
        super(mContext);
    }

    public void setShareUrl(String url){
        this.shareUrl = url;
    }

    @Override
    public void fillContent(String url, String viewerNum) {
        if(shareContent!= null){
            pengyouquanTitle = shareContent.shareGuidePengyouquanTitle;
            title = shareContent.shareGuideTitle;
            weiboText = shareContent.shareGuideWeibo;
            qqspaceText = shareContent.shareGuideQqspace;

            if(StringUtils.isEmpty(title)){
                title = ShareConstants.shareTitle;
            }
            if(StringUtils.isEmpty(pengyouquanTitle)){
                pengyouquanTitle = ShareConstants.shareTitleAlt;
            }
            if(StringUtils.isEmpty(weiboText)){
                weiboText = ShareConstants.shareArticleText;
            }
            if(StringUtils.isEmpty(qqspaceText)){
                qqspaceText = ShareConstants.shareTitleFallback;
            }
            replaceTitle(url);
        }else{
            fillDefault(url,viewerNum);
        }
    }

    public void fillDefault(String url, String viewerNum) {
        title = ShareConstants.shareTitle;
        pengyouquanTitle = ShareConstants.shareTitleAlt;
        weiboText = ShareConstants.shareArticleText;
        qqspaceText = ShareConstants.shareTitleFallback;
        replaceTitle(url);
    }

    /**
     * {{title}} is replaced by the url argument in all four texts, e.g. url "Hotpot night" turns
     * "Join {{title}}" into "Join Hotpot night"; only weiboText also gets {{shareUrl}}.
     */
    private void replaceTitle(String url){
        pengyouquanTitle = pengyouquanTitle.replace("{{title}}", url );
        title = title.replace("{{title}}",url );
        weiboText = weiboText.replace("{{title}}", url ).replace("{{shareUrl}}", shareUrl);
        qqspaceText = qqspaceText.replace("{{title}}",url);
    }
}
