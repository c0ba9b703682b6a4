/*
 * Exposes the id, picture and jump link of one operation banner, returning empty text when there
 * is no entity.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.entity.viewModel.base.BaseViewModel;
import com.meldadex.code.retrofitok.responseEntity.OperationBannerEntity;

public class NewMemberSingleBannerViewModel extends BaseViewModel<OperationBannerEntity> {
    public NewMemberSingleBannerViewModel(OperationBannerEntity entity) {
        super(entity);
    }

    public String getId(){
        if (mEntity != null){
            // Values are returned without getClearStr, so a null field on a present entity stays
            // null.
            return mEntity.getId();
        }
        return "";
    }

    public String getPicUrl(){
        if (mEntity != null){
            return mEntity.getObjectPic();
        }
        return "";
    }

    public String getSkipUrl(){
        if (mEntity != null){
            return mEntity.getReScheme();
        }
        return "";
    }

}
