/*
 * Plain holder of share data: image url, link, titles, per-channel text, a subtitle, and a flag
 * with path and thumbnail for mini program sharing; no logic.
 */
package com.meldadex.code.entity;

public class ShareFromServer {
    public String shareImgUrl;
    public String shareQq;
    public String shareQqTitle;

    public String shareTitle;
    public String shareUrl;

    public String shareWeibo;
    public String shareWeixin;
    public String shareWeixinTitle;
    public String sharePengyouquanTitle;
    public String subHead;

    //小程序 shareTitle-标题、subHead-描述、shareWeixinTitle-分享小程序时，微信端显示的标题
    public boolean supportShareMiniProgram;
    public String shareMiniProgramPath;
    public String shareMiniProgramThumb;
}
