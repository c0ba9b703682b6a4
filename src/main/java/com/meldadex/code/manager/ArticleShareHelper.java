package com.meldadex.code.manager;

import android.content.Context;
import android.text.TextUtils;

/**
 * 分享出去的是文章: 配置的文章文案, 没有时用文章标题; 描述和微博文案可由调用方给出.
 */
public class ArticleShareHelper extends BaseShareContent {
    private String description;
    private String weibo;

    public ArticleShareHelper(Context mContext) {
        super(mContext);
    }

    public void setDescriptionAndWeibo(String description, String weibo) {
        this.description = description;
        this.weibo = weibo;
    }

    @Override
    public void fillContent(String url, String viewerNum) {
        // shareContent may be null; then every text uses the fallback.
        boolean configured = shareContent != null;
        title = fill(configured ? shareContent.articleTitle : null, "{{title}}", url, viewerNum);
        pengyouquanTitle = fill(configured ? shareContent.articlePengyouquanTitle : null, "{{title}}", url, viewerNum);
        // A weibo text given by the caller wins over the configured one; both fall back to the
        // title placeholder.
        weiboText = fill(!TextUtils.isEmpty(weibo) ? weibo : configured ? shareContent.articleWeibo : null, "{{title}}", url, viewerNum);
        content = description;
    }

    /** 配置文案为空时用fallback, 再替换 {{title}} {{userName}} 占位符 */
    static String fill(String configured, String fallback, String title, String userName) {
        String text = TextUtils.isEmpty(configured) ? fallback : configured;
        // A null title or userName becomes empty; "Read {{title}}" with "Tea" gives "Read Tea".
        return text.replace("{{title}}", title == null ? "" : title).replace("{{userName}}", userName == null ? "" : userName);
    }
}
