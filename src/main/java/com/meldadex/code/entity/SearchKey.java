package com.meldadex.code.entity;

/**
 * 搜索框热门搜索索引实体
 */
public class SearchKey {
    /**
     * Its meaning depends on keyType: 1 is the user's intended term, 0 a server-pinned term.
     */
    public String key;  //keyType为1时，此key为用户想要的搜索词,keyType为0时，此key为后台置顶的搜索词
    public String icon; // 顶部搜索框的icon
    public int type;  // 旧的搜索时类型
    public int keyType; //类型 ：0：热门搜索，1：无匹配时，提供的搜索词
    public String aboutResult;//  相关结果是否存在
    public String schemeUrl;//schemeUrl

    /**
     * keyType value for a term offered when nothing matched.
     */
    public static final int TYPE_NO_MATCH_FROM_NET = 1;
}
