/*
 * Extends BaseLists with a boolean showLines flag and a list of LiveModule entries.
 */
package com.meldadex.code.entity.live;

import com.meldadex.code.entity.BaseLists;

import java.io.Serializable;
import java.util.List;

/*****************************
 * 直播Module数据
 */
public class LiveModules extends BaseLists implements Serializable {
    public boolean showLines;//展示横线
    public List<LiveModule> liveModules;//直播数据
}
