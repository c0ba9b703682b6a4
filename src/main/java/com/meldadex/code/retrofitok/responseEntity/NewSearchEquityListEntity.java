/*
 * Holds one page of equity search results as a list of wrapper blocks, with paging data inherited
 * from BasePageEntity.
 */
package com.meldadex.code.retrofitok.responseEntity;

import android.support.annotation.Nullable;

import com.meldadex.code.retrofitok.responseEntity.base.BasePageEntity;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;

import java.util.List;

/**
 * 权益搜索：搜索结果的权益列表
 */

public class NewSearchEquityListEntity extends BasePageEntity {
    private List<EquityWrapperEntity> doc;

    public List<EquityWrapperEntity> getDoc() {
        return doc;
    }

    /**
     * Walks entity, doc, the first wrapper, its content and its contents, and returns null at the
     * first missing or empty step. A caller therefore gets either a non-empty list or null. Only
     * doc.get(0) is read; later wrappers are ignored. Example: a doc holding one wrapper whose
     * contents list is empty returns null, the same as a null entity.
     */
    @Nullable
    public static List<EquityEntity> getEquities(NewSearchEquityListEntity entity) {
        if (entity == null) return null;
        List<EquityWrapperEntity> doc = entity.getDoc();
        if (doc == null) return null;
        if (doc.size() == 0) return null;

        EquityWrapperEntity equityWrapper = doc.get(0);
        if (equityWrapper == null) return null;
        NewMemberCommonItemEntity<EquityEntity> content = equityWrapper.getContent();
        if (content == null) return null;
        List<EquityEntity> equities = content.getContents();
        if (equities == null || equities.size() == 0) return null;
        return equities;
    }
}
