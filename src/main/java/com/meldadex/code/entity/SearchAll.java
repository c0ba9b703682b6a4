package com.meldadex.code.entity;

import java.util.List;

/**
 * 搜索  综合  模块 ：
 * 搜索框热门搜索索引实体
 */
public class SearchAll {
    public List<BaseLists> recommendData;   //建议数据列表
    public List<BaseLists> searchData;
}
