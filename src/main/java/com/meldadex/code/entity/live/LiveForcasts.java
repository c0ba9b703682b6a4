/*
 * Extends BaseLists with a single LiveForcast payload.
 */
package com.meldadex.code.entity.live;

import com.meldadex.code.entity.BaseLists;

/*****************************
 * 直播返回数据
 */
public class LiveForcasts extends BaseLists {
    public LiveForcast liveForcast;//直播预告信息
}
