/*
 * Builds the share texts for a live webcast room. setUserId decides whether the viewer is the
 * broadcaster; without that call the viewer counts as someone else. For the broadcaster,
 * {{userName}} becomes the localized R.string.me text; otherwise fillDefault passes the viewerNum
 * argument as the name. In both paths, configured texts are used only when stored content exists
 * and viewerNum is non-empty, and built-in templates are used in all other cases.
 */
package com.meldadex.code.manager;

import android.content.Context;
import android.text.TextUtils;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;

/**
 * 分享出去的是直播间的分享内容
 */
public class WebcastLiveShareContent extends BaseShareContent {

    /**
     * Stays false until setUserId matches the current user; it picks between the self path and
     * fillDefault.
     */
    private boolean isSelf;
    public WebcastLiveShareContent(Context mContext) {
        super(mContext);
    }

    @Override
    public void setUserId(String userId) {
        this.isSelf = StringUtils.isCurrentUser(userId, context);
    }

    @Override
    public void fillContent(String url, String viewerNum) {
        String userName = context.getResources().getString(R.string.me);
        if(isSelf){
            // Configured texts still need a non-empty viewerNum here, even though the name
            // inserted is the R.string.me text.
            if(shareContent!= null && !TextUtils.isEmpty(viewerNum)){
                content =  StringUtils.replacePlaceholders(shareContent.webcastLive,userName,url);
                title = StringUtils.replacePlaceholders(shareContent.webcastLiveTitle,userName,url);
                weiboText = StringUtils.replacePlaceholders(shareContent.webcastLiveWeibo,userName,url);
                pengyouquanTitle = StringUtils.replacePlaceholders(shareContent.webcastLivePengyouquanTitle,userName,url);

            }else{
                content =  StringUtils.replacePlaceholders("{{userName}}在YHOUSE直播，快来看看吧！",userName,url);
                title = StringUtils.replacePlaceholders("明明可以靠脸直播，偏偏要靠才华",userName,url);
                weiboText = StringUtils.replacePlaceholders("明明可以靠脸直播，偏偏要靠才华。{{userName}}在YHOUSE直播，快来看看吧！",userName,url);
                pengyouquanTitle = StringUtils.replacePlaceholders("明明可以靠脸直播，偏偏要靠才华。{{userName}}在YHOUSE直播，快来看看吧！",userName,url);
            }
        }else{
            fillDefault(url,viewerNum);
        }
    }

    public void fillDefault(String url, String viewerNum) {
        // viewerNum is both the check for configured texts and the name passed to
        // replacePlaceholders; an empty one selects the built-in templates.
        if(shareContent!= null &&!TextUtils.isEmpty(viewerNum)){
            content =  StringUtils.replacePlaceholders(shareContent.webcastLive,viewerNum,url);
            title = StringUtils.replacePlaceholders(shareContent.webcastLiveTitle,viewerNum,url);
            weiboText = StringUtils.replacePlaceholders(shareContent.webcastLiveWeibo,viewerNum,url);
            pengyouquanTitle = StringUtils.replacePlaceholders(shareContent.webcastLivePengyouquanTitle,viewerNum,url);
        }else{
            content =  StringUtils.replacePlaceholders("{{userName}}在YHOUSE直播，快来看看吧！",viewerNum,url);
            title = StringUtils.replacePlaceholders("明明可以靠脸直播，偏偏要靠才华",viewerNum,url);
            weiboText = StringUtils.replacePlaceholders("明明可以靠脸直播，偏偏要靠才华。{{userName}}在YHOUSE直播，快来看看吧！",viewerNum,url);
            pengyouquanTitle = StringUtils.replacePlaceholders("明明可以靠脸直播，偏偏要靠才华。{{userName}}在YHOUSE直播，快来看看吧！",viewerNum,url);
        }
    }
}
