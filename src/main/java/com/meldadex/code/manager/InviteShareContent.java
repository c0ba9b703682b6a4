/*
 * Builds the invite-code share texts: title, content, pengyouquanTitle, weiboText and qqspaceText
 * each come from the stored SnsShareContent when non-empty, otherwise from a built-in default.
 * With no stored content, every field takes its default. The url and viewerNum arguments are not
 * used.
 */
package com.meldadex.code.manager;

import android.content.Context;

import com.meldadex.code.util.ShareConstants;
import com.meldadex.code.util.StringUtils;

/**
 * 分享出去的是邀请注册码的分享内容
 */
public class InviteShareContent extends BaseShareContent{
    /**
     * Extra text for the qqspace target, kept here because the base class has no field for it.
     */
    public String qqspaceText;
    public InviteShareContent(Context mContext) {
        super(mContext);
    }

    @Override
    public void fillContent(String url, String viewerNum) {
        if(shareContent!= null){
            title = this.shareContent.inviteTitle;
            // Each field falls back on its own, so a partly filled configuration mixes configured
            // and default text.
            if(StringUtils.isEmpty(title)){
                title = ShareConstants.inviteText;
            }

            content = shareContent.invite;
            if(StringUtils.isEmpty(content)){
                content =  "在这可预订精选美食与玩乐，看高颜值生活直播";
            }

            pengyouquanTitle = shareContent.invitePengyouquanTitle;
            if(StringUtils.isEmpty(pengyouquanTitle)){
                pengyouquanTitle = "我正在YHOUSE，在这可预订精选美食与玩乐，看高颜值生活直播，快来加入我们吧！";
            }

            weiboText = shareContent.inviteWeibo;
            if(StringUtils.isEmpty(weiboText)){
                weiboText = "我正在YHOUSE，在这可预订精选美食与玩乐，看高颜值生活直播，快来加入我们吧！";
            }

            qqspaceText = shareContent.inviteQqspace;
            if(StringUtils.isEmpty(qqspaceText)){
                qqspaceText = "我正在YHOUSE，在这可预订精选美食与玩乐，看高颜值生活直播，快来加入我们吧！";
            }
        }else{
            fillDefault(url,viewerNum);
        }
    }

    public void fillDefault(String url, String viewerNum) {
        title = ShareConstants.inviteText;

        content = "在这可预订精选美食与玩乐，看高颜值生活直播";

        pengyouquanTitle = "我正在YHOUSE，在这可预订精选美食与玩乐，看高颜值生活直播，快来加入我们吧！";

        weiboText = "我正在YHOUSE，在这可预订精选美食与玩乐，看高颜值生活直播，快来加入我们吧！";

        qqspaceText = "我正在YHOUSE，在这可预订精选美食与玩乐，看高颜值生活直播，快来加入我们吧！";
    }

}
