/*
 * Wraps a container of operation banner entities, supplied through the shared container base
 * class, and turns each banner into a NewMemberSingleBannerViewModel for display.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.retrofitok.responseEntity.OperationBannerEntity;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;

import java.util.ArrayList;
import java.util.List;

public class NewMemberContainerOperationBannersViewModel extends NewMemberContainerBaseViewModel<OperationBannerEntity> {
    public NewMemberContainerOperationBannersViewModel(NewMemberCommonItemEntity<OperationBannerEntity> entity) {
        super(entity);
    }

    public List<NewMemberSingleBannerViewModel> getModels(){
        // A fresh list is built on every call, so the result is never null; when getContents()
        // returns null the list is simply empty.
        List<NewMemberSingleBannerViewModel> list = new ArrayList<>();
        List<OperationBannerEntity> contents = getContents();
        if (contents != null){
            for (OperationBannerEntity content:contents){
                list.add(new NewMemberSingleBannerViewModel(content));
            }
        }
        return list;
    }


    public boolean isEmpty() {
        return getModels() == null || getModels().size() == 0;
    }
}
