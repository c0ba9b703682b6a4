/*
 * Base class for member-page containers that wrap a NewMemberCommonItemEntity whose contents are a
 * list of T. It supplies the title, the subtitle, the right button's scheme and the contents,
 * which subclasses read to build their rows.
 */
package com.meldadex.code.entity.viewModel;

import android.support.annotation.NonNull;

import com.meldadex.code.entity.viewModel.base.BaseViewModel;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;

import java.util.List;

public class NewMemberContainerBaseViewModel<T> extends BaseViewModel<NewMemberCommonItemEntity<T>> {

    public NewMemberContainerBaseViewModel(NewMemberCommonItemEntity<T> mEntity) {
        super(mEntity);
    }

    @NonNull
    public String getItemName() {
        if (mEntity != null) {
            return getClearStr(mEntity.getTitle());
        }
        return "";
    }

    @NonNull
    public String getSubTitleName() {
        if (mEntity != null) {
            return getClearStr(mEntity.getSubTitle());
        }
        return "";
    }

    /**
     * Returns the container's subScheme. Subclasses may override this, as
     * NewMemberContainerOpenVipViewModel does.
     */
    public String getRightBtSkipUrl() {
        if(mEntity != null){
            return mEntity.getSubScheme();
        }
        return "";
    }

    /**
     * Returns null when there is no entity, so subclasses check for null before iterating.
     */
    public List<T> getContents(){
        if (mEntity != null) {
            return mEntity.getContents();
        }
        return null;
    }

}
