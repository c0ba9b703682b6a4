package com.meldadex.code.entity;

/**
 *   查看更多 列表项目  --- 解决思路位置在首位 , 段落--有数据 即 默认为 isHasLine = true；
 */
public class SearchMoreTip extends Section {
    public String desc;   //地图的情况下

    public int productType;  //0：酒店 产品数量超出
    /**
     * 0 means no more data, 1 means more results exist.
     */
    public int isMoreResult;  //0 无数据  1有数据  place枚举   无
}
