/*
 * Wraps one list block of equity items together with an integer content type; both fields are read
 * through getters and there are no setters.
 */
package com.meldadex.code.retrofitok.responseEntity;

import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;

/**
 * 权益列表内容包装
 */

public class EquityWrapperEntity {
    private NewMemberCommonItemEntity<EquityEntity> content;
    private int contentType;

    public NewMemberCommonItemEntity<EquityEntity> getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }
}
