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

    @Override
    public void fillContent(String url, String viewerNum) {
        if(shareContent!= null ){
            this.content = shareContent.webcastVideo;
            this.title = shareContent.webcastVideoTitle;
            this.pengyouquanTitle = shareContent.webcastVideoPengyouquanTitle;
            this.weiboText = shareContent.webcastVideoWeibo;
            //替换 {{userName}}  {{title}} 占位字符
            if(!TextUtils.isEmpty(content)){
                if(isSelf){
                    // {{title}} is replaced with the title field itself, not with url.
                    content = content.replace("{{userName}}",context.getResources().getString(R.string.me)).replace("{{title}}",title);
                    title = title.replace("{{userName}}",context.getResources().getString(R.string.me)).replace("{{title}}",title);
                    pengyouquanTitle = pengyouquanTitle.replace("{{userName}}",context.getResources().getString(R.string.me)).replace("{{title}}",title);
                    weiboText = weiboText.replace("{{userName}}",context.getResources().getString(R.string.me)).replace("{{title}}",title);
                }else{
                    content = content.replace("{{userName}}", viewerNum).replace("{{title}}",title);
                    title = title.replace("{{userName}}", viewerNum).replace("{{title}}",title);
                    pengyouquanTitle = pengyouquanTitle.replace("{{userName}}", viewerNum).replace("{{title}}",title);
                    weiboText = weiboText.replace("{{userName}}", viewerNum).replace("{{title}}",title);
                }
            }

        }else{
            fillDefault(url,viewerNum);
        }
    }

    public void fillDefault(String url, String viewerNum) {
        if(isSelf){
            content =  "{{userName}}在YHOUSE直播，快来看看吧！".replace("{{userName}}" , context.getResources().getString(R.string.me)).replace("{{title}}", url);
            title = ShareConstants.defaultSlogan.replace("{{userName}}" , viewerNum ).replace("{{title}}",url);
            pengyouquanTitle = "明明可以靠脸直播，偏偏要靠才华。{{userName}}在YHOUSE直播，快来看看吧！".replace("{{userName}}" , viewerNum).replace("{{title}}",title);
            weiboText = "明明可以靠脸直播，偏偏要靠才华。{{userName}}在YHOUSE直播，快来看看吧！".replace("{{userName}}" , viewerNum).replace("{{title}}",title);
        }else{
            content =  "{{userName}}在YHOUSE直播，快来看看吧！".replace("{{userName}}" , viewerNum).replace("{{title}}", url);
            title = ShareConstants.defaultSlogan.replace("{{userName}}" , viewerNum ).replace("{{title}}",url);
            pengyouquanTitle = "明明可以靠脸直播，偏偏要靠才华。{{userName}}在YHOUSE直播，快来看看吧！".replace("{{userName}}" , viewerNum).replace("{{title}}",title);
            weiboText = "明明可以靠脸直播，偏偏要靠才华。{{userName}}在YHOUSE直播，快来看看吧！".replace("{{userName}}" , viewerNum).replace("{{title}}",title);
        }

    }
}
