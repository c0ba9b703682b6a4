package com.meldadex.code.entity.live;

import java.io.Serializable;

/**
 * Activity entry filled from fields only; beginTime and endTime are numeric timestamps, while
 * counts like contentNum stay strings.
 */
public class InterestActivityBean implements Serializable {
    public long beginTime;
    public String contentNum;
    public String description;//文字描述
    public long endTime;//截至日期
    public int eventStatus;
    public int eventType;//1，图文直播分享，2 0元抽奖，3，分享红包活动，4 明星口令活动
    public int id;//活动ID
    public int myContentNum;
    public String picUrl;//图片
    public String redPacketNum;//参与的红包数量
    public String rule;//活动规则
    public String schemeUrl;
    public String shareContent;//活动分享内容
    public String shareImgUrl;//分享图片地址
    public String shareUrl;//活动分享链接
    public int status;//状态
    public String tab;//所属tab
    public String title;

    public int type; // 精选中的运营配置活动数据运营内容状态（1：正常，2：下线，3：过期）
}
