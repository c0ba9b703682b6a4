package com.meldadex.code.entity.live;

import java.io.Serializable;

/**
 * Serializable holder for a member-privilege entry; the meaning of each field depends on type.
 */
public class EquitiesUser implements Serializable {
    // 头像
    public String userPicUrl;
    public String openSchemeUrl;
    //文案
    public String message;
    //会员专享的类型，1：新娘建议;2: 新娘猜; 3: 超值折扣红包; 4: 新娘联盟;5: 邀请码;6: 新手礼包;7:首次开播优惠折扣红包
    public int type;
    public String userId;
    //弹窗文案内容（这个字段只有在类型为5特权，显示弹窗时候用）
    public String date;
}
