package com.meldadex.code.entity;

import java.util.Map;

/**
 * 描述:约的 +/约的相关的 -
 */
public interface BaseEquityCheckEntity {

    /**
     * 描述:key: 操作类型：（1：取消、2：延长）
     * value: 例如：{id:123,type:1}
     * @return
     */
    Map<String,String> getButtonMap();
}
