/*
 * Holds the member page's main list of NewMemberCommonItemEntity blocks, which are declared
 * without a type argument.
 */
package com.meldadex.code.retrofitok.responseEntity;

import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;

import java.util.List;

public class NewMemberEntity {

    private List<NewMemberCommonItemEntity> mainList;

    public List<NewMemberCommonItemEntity> getMainList() {
        return this.mainList;
    }

    /**
     * The only setter in this class. The list is stored as passed, not copied, so later changes to
     * it show through getMainList.
     */
    public void setMainList(List<NewMemberCommonItemEntity> mainList) {
        this.mainList = mainList;
    }

}
