package com.meldadex.code.entity;

import com.meldadex.code.entity.live.AdLive;

import java.util.List;

/**
 * Groups ad slots by placement; any slot can be null when the response omits it.
 */
public class AdsColumn {

    public List<AdsRow> bundle;       // 运营位
    public List<AdsRow> reserveBanner;    // 精品预约运营位 banner
    public Ad           quickBanner;      // 新手快速预约运营位 banner
    public Ad           reserveFloat;// 预约赚钱运营位  left menu with float bubble
    public Ad           splash;//全屏开屏广告
    public List<AdLive> snsGuideFlow;// sns 社交 流 插入流 就是那个可以关闭的额
    public List<AdsRow> reserveList;  // 精品预约运营位
    public List<AdsRow> snsList;        // 社交 列表运营位
}
