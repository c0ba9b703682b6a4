package com.meldadex.code.entity;

public class SearchSku extends BaseLists {
    public int productType; // 聚合类型 1：酒店, 2：美食(新版美食列表), 3: 演出, 4: 门票/乐园亲子     e-实体   枚举
    public String id;      //酒店 ID
    public BaseLists productInfo;

    /**
     * transient keeps this display-only flag out of serialization; it must be set on the client.
     */
    public transient boolean isHasLine; //是否要画线.



}
