/*
 * Serializable home response combining a tip, a forecast, a list of LiveModule types and an
 * AbstractList of LiveCommon items.
 */
package com.meldadex.code.entity.live;

import com.meldadex.code.entity.AbstractList;

import java.io.Serializable;
import java.util.List;

/**
 * Describe: 直播首页接口
 */
public class LiveList implements Serializable {
    public String tip;// 提示
    public LiveForcast forenotice;// 预告数据
    public List<LiveModule> webcastTypeList;// 直播数据集合
    public AbstractList<LiveCommon> shareContent;// 精选区
}
