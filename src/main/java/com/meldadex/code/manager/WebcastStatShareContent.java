/*
 * Builds share texts for a finished webcast. The factory sets viewerNum through setViewerNum and
 * userId through setUserId before fillContent runs. Each text, configured or built-in, then goes
 * through applyPlaceholders, which fills {{userName}}, {{viewerNum}} and {{title}}. The name is
 * R.string.me when userId is the current user, otherwise the viewerNum argument of fillContent.
 * The {{viewerNum}} count comes from the field set by setViewerNum.
 */
package com.meldadex.code.manager;

import android.content.Context;
import android.text.TextUtils;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;

/**
 * 分享出去的是结束的直播间的分享内容
 */
public class WebcastStatShareContent extends BaseShareContent {


    private boolean isSelf;
    private String userId;
    /**
     * Separate from the fillContent parameter of the same name; it alone supplies the
     * {{viewerNum}} count, and if never set it is written as "null".
     */
    private String viewerNum;
    public WebcastStatShareContent(Context context) {
        super(context);
    }

    public void setViewerNum(String viewerNum){
        this.viewerNum = viewerNum;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
        this.isSelf = StringUtils.isCurrentUser(userId, context);
    }

    @Override
    public void fillContent(String url, String viewerNum) {
        if(shareContent!= null){
            this.content = shareContent.webcastStat;
            this.title = shareContent.webcastStatTitle;
            this.pengyouquanTitle = shareContent.webcastStatPengyouquanTitle;
            this.weiboText = shareContent.webcastStatWeibo;
            //替换 {{userName}}  {{title}}  {{viewerNum}} 占位字符
            if(!TextUtils.isEmpty(content)){
                content = applyPlaceholders(content, viewerNum,url);
            }
            if(!TextUtils.isEmpty(title)){
                title = applyPlaceholders(title, viewerNum,url);
            }
            if(!TextUtils.isEmpty(pengyouquanTitle)){
                pengyouquanTitle = applyPlaceholders(pengyouquanTitle, viewerNum,url);
            }
            if(!TextUtils.isEmpty(weiboText)){
                weiboText = applyPlaceholders(weiboText, viewerNum,url);
            }

        }else{
            fillDefault(url,viewerNum);
        }
    }

    public void fillDefault(String url, String viewerNum) {
        content =  "{{userName}}在YHOUSE上直播，共有{{viewerNum}}人观看，快来围观吧！";
        title = "明明可以靠脸直播，偏偏要靠才华";
        pengyouquanTitle = "明明可以靠脸直播，偏偏要靠才华。{{userName}}在YHOUSE上直播，共有{{viewerNum}}人观看，快来围观！";
        weiboText = "明明可以靠脸直播，偏偏要靠才华。{{userName}}在YHOUSE上直播，共有{{viewerNum}}人观看，快来围观！";

        content = applyPlaceholders(content, viewerNum, url);
        title = applyPlaceholders(title, viewerNum, url);
        pengyouquanTitle = applyPlaceholders(pengyouquanTitle,viewerNum,url);
        weiboText = applyPlaceholders(weiboText, viewerNum, url);
    }

    private String applyPlaceholders(String text,String userName,String url){
        if(!TextUtils.isEmpty(text)){
            if(StringUtils.isCurrentUser(userId, context)){
                // e.g. with this.viewerNum "120" and url "Cooking", "{{title}}: {{viewerNum}}
                // viewers" becomes "Cooking: 120 viewers"; the two branches differ only in where
                // {{userName}} comes from.
                text = text.replace("{{userName}}", context.getString(R.string.me)).replace("{{viewerNum}}", ""+ this.viewerNum).replace("{{title}}",url);
            }else{
                text =  text.replace("{{userName}}", userName).replace("{{viewerNum}}", ""+ this.viewerNum).replace("{{title}}", url);
            }

        }
        return text;
    }
}
