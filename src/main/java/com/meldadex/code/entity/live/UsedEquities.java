package com.meldadex.code.entity.live;

public class UsedEquities {
    public String equitiesId;
    public String hostId;// 档期编号
    public String hostName;
    public String equitiesName;// 权益名称
    public String title;// 商品标题
    public String shareTitle;// 分享标题
    public String shareContent;// 分享内容
    /**
     * Several picture URLs share one string, separated by commas, so callers must split it.
     */
    public String sharePicUrl;// 分享图片url,多张时中间以逗号分隔
    public int count;// 分享转换次数
    public int status;// 0未同步 1 同步
    public int display;// 是否展示0 非展示 1 展示
}
