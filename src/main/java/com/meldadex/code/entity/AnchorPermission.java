package com.meldadex.code.entity;

public class AnchorPermission {
    public int isAnchor;//主播权限。0，1
    public String chatId;//聊天室室Id
    public String message;//无权限时提示信息
    public String shareUrl;//分享链接
    /**
     * Used alongside message when isAnchor is 0.
     */
    public String linkUrl;//邀请主播的链接
}
