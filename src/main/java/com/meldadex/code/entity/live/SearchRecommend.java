/*
 * Holds several independent lists side by side, each with its own element type, plus a single
 * tabTitle string; it has no behavior or parcel support.
 */
package com.meldadex.code.entity.live;

import com.meldadex.code.entity.BaseSchemePicIdTitle;
import com.meldadex.code.entity.SearchContentTitle;

import java.util.List;

/**
 * 发现页搜索使用的数据
 */

public class SearchRecommend {

    public List<String> wordList;//推荐的热搜词
    public List<Channel> tagList;
    public List<RecommendUser> userList;//用户列表
    public String tabTitle;
    public List<BaseSchemePicIdTitle> tabList;
    public List<SearchContentTitle> titles;//每个搜索列表的标题
}
