package com.meldadex.code.manager;

import android.content.Context;

/**
 * 分享出去的是专题(话题标签)的分享内容.
 */
public class TopicShareHelper extends BaseShareContent {

    public TopicShareHelper(Context mContext) {
        super(mContext);
    }

    @Override
    public void fillContent(String url, String viewerNum) {
        // Without share config the content is null, while title, the Pengyouquan title and the
        // Weibo text still go through fill with a null template and "{{title}}".
        boolean configured = shareContent != null;
        content = configured ? ArticleShareHelper.fill(shareContent.shareTag, "", url, viewerNum) : null;
        title = ArticleShareHelper.fill(configured ? shareContent.shareTagTitle : null, "{{title}}", url, viewerNum);
        pengyouquanTitle = ArticleShareHelper.fill(configured ? shareContent.shareTagPengyouquanTitle : null, "{{title}}", url, viewerNum);
        weiboText = ArticleShareHelper.fill(configured ? shareContent.shareTagWeibo : null, "{{title}}", url, viewerNum);
    }
}
