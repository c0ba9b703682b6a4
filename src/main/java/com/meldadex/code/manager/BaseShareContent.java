/*
 * Holds the share texts that subclasses fill in fillContent, using a SnsShareContent loaded from
 * the "snsShareContent" file store at construction; when that load yields null, subclasses use
 * built-in defaults.
 */
package com.meldadex.code.manager;

import android.content.Context;

import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.entity.SnsShareContent;

/**
 *
 * 分享出去的内容的帮助类
 * 如果请求到了配置的分享文案，在使用时候，那就直接使用，如果没有使用默认的
 */
public abstract class BaseShareContent {


    protected final Context context;
    public SnsShareContent shareContent;

    public String content = null;
    public String pengyouquanTitle = null;
    public String title = null;
    public String weiboText = null;

    public BaseShareContent( Context mContext){
        this.context = mContext;
        shareContent = (SnsShareContent) new FilesObjectStore("snsShareContent").load(mContext);
    }

    /**
     * Does nothing by default; subclasses that tailor text to the current user override it.
     */
    public void setUserId(String userId){}

    /**
     * @param url 替换 {{title}} 所用的文本
     * @param viewerNum  被分享的对象，直播间的话是用户
     */
     public abstract void  fillContent(String url, String viewerNum);

}
