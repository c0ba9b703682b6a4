/*
 * Holds one recommended-equity block for the search page, with paging data from BasePageEntity,
 * plus a content-type string that says where the block is placed.
 */
package com.meldadex.code.retrofitok.responseEntity;

import com.meldadex.code.retrofitok.responseEntity.base.BasePageEntity;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;

/**
 * 搜索页面->推荐权益(运营信息后面的权益)
 */

public class RecommendedEquitiesEntity extends BasePageEntity {
    private NewMemberCommonItemEntity<EquityEntity> mEntity;
    private String contentType;//contentType，类型：1：运营banner中，2：权益卡列表中
    //没有神区的时候运营banner在权益卡列表当中

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public NewMemberCommonItemEntity<EquityEntity> getEntity() {
        return mEntity;
    }

    /**
     * Unlike most classes here, this one has setters, so an instance can be assembled in code; the
     * block is stored as passed, not copied.
     */
    public void setEntity(NewMemberCommonItemEntity<EquityEntity> entity) {
        mEntity = entity;
    }

}
