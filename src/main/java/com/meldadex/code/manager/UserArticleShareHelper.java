package com.meldadex.code.manager;

import android.content.Context;

/**
 * 分享出去的是个人文章的分享内容.
 */
public class UserArticleShareHelper extends BaseShareContent {

    public UserArticleShareHelper(Context mContext) {
        super(mContext);
    }

    @Override
    public void fillContent(String url, String viewerNum) {
        // Without share config the content is null, while the three title texts still go through
        // fill with a null template and "{{title}}".
        boolean configured = shareContent != null;
        content = configured ? ArticleShareHelper.fill(shareContent.articleTabDescription, "", url, viewerNum) : null;
        title = ArticleShareHelper.fill(configured ? shareContent.articleTabTitle : null, "{{title}}", url, viewerNum);
        pengyouquanTitle = ArticleShareHelper.fill(configured ? shareContent.articleTabPengyouquanTitle : null, "{{title}}", url, viewerNum);
        weiboText = ArticleShareHelper.fill(configured ? shareContent.articleTabWeibo : null, "{{title}}", url, viewerNum);
    }
}
