/*
 * Builds share texts for a webcast replay. setUserId records whether the viewer is the current
 * user. fillContent then takes the four configured texts and fills {{userName}} with R.string.me
 * for that user, or with the viewerNum argument otherwise, and fills {{title}} with url. Without
 * stored configuration, fillDefault builds the texts from built-in templates and
 * ShareConstants.defaultSlogan.
 */
package com.meldadex.code.manager;

import android.content.Context;
import android.text.TextUtils;

import com.meldadex.code.R;
import com.meldadex.code.util.ShareConstants;
import com.meldadex.code.util.StringUtils;

/**
 * 分享出去的是院播回放的分享内容
 */
public class WebcastVideoShareContent extends BaseShareContent {
    private boolean isSelf = false;
    public WebcastVideoShareContent(Context mContext) {
        super(mContext);
    }

    @Override
    public void setUserId(String userId) {
        this.isSelf = StringUtils.isCurrentUser(userId, context);
    }

    /**
     * Returns null for a missing configured text instead of throwing; the block below relies on
     * this because it fills all four texts once any one of them is non-empty.
     */
    private String fillPlaceholder(String text, String userName, String url) {
        return text == null ? null : text.replace("{{userName}}", userName).replace("{{title}}", url);
    }

    @Override
    public void fillContent(String url, String viewerNum) {
        if(shareContent!= null ){
            this.content = shareContent.webcastVideo;
            this.title = shareContent.webcastVideoTitle;
            this.pengyouquanTitle = shareContent.webcastVideoPengyouquanTitle;
            this.weiboText = shareContent.webcastVideoWeibo;
            //替换 {{userName}}  {{title}} 占位字符
            if(!TextUtils.isEmpty(content) || !TextUtils.isEmpty(title) || !TextUtils.isEmpty(pengyouquanTitle) || !TextUtils.isEmpty(weiboText)){
                if(isSelf){
                    // {{title}} is replaced with url.
                    content = fillPlaceholder(content, context.getResources().getString(R.string.me), url);
                    title = fillPlaceholder(title, context.getResources().getString(R.string.me), url);
                    pengyouquanTitle = fillPlaceholder(pengyouquanTitle, context.getResources().getString(R.string.me), url);
                    weiboText = fillPlaceholder(weiboText, context.getResources().getString(R.string.me), url);
                }else{
                    content = fillPlaceholder(content, viewerNum, url);
                    title = fillPlaceholder(title, viewerNum, url);
                    pengyouquanTitle = fillPlaceholder(pengyouquanTitle, viewerNum, url);
                    weiboText = fillPlaceholder(weiboText, viewerNum, url);
                }
            }

        }else{
            fillDefault(url,viewerNum);
        }
    }

    public void fillDefault(String url, String viewerNum) {
        if(isSelf){
            // Only content uses R.string.me here. title is built from the slogan before the two
            // longer texts, which then use title for any {{title}} they contain.
            content =  "{{userName}}在YHOUSE直播，快来看看吧！".replace("{{userName}}" , context.getResources().getString(R.string.me)).replace("{{title}}", url);
            title = ShareConstants.defaultSlogan.replace("{{userName}}" , viewerNum ).replace("{{title}}",url);
            pengyouquanTitle = "明明可以靠脸直播，偏偏要靠才华。{{userName}}在YHOUSE直播，快来看看吧！".replace("{{userName}}" , viewerNum).replace("{{title}}",title);
            weiboText = "明明可以靠脸直播，偏偏要靠才华。{{userName}}在YHOUSE直播，快来看看吧！".replace("{{userName}}" , viewerNum).replace("{{title}}",title);
        }else{
            // Every {{userName}} is filled with the viewerNum argument, e.g. viewerNum "Ann" makes
            // content start with "Ann" followed by the rest of the template.
            content =  "{{userName}}在YHOUSE直播，快来看看吧！".replace("{{userName}}" , viewerNum).replace("{{title}}", url);
            title = ShareConstants.defaultSlogan.replace("{{userName}}" , viewerNum ).replace("{{title}}",url);
            pengyouquanTitle = "明明可以靠脸直播，偏偏要靠才华。{{userName}}在YHOUSE直播，快来看看吧！".replace("{{userName}}" , viewerNum).replace("{{title}}",title);
            weiboText = "明明可以靠脸直播，偏偏要靠才华。{{userName}}在YHOUSE直播，快来看看吧！".replace("{{userName}}" , viewerNum).replace("{{title}}",title);
        }

    }
}
