/*
 * Turns the container's equity entities into NewMemberEquityViewModel rows, first copying the
 * container's content type onto each entity.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.retrofitok.responseEntity.EquityEntity;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;

import java.util.ArrayList;
import java.util.List;

public class NewMemberContainerNearByEquityViewModel extends NewMemberContainerBaseViewModel<EquityEntity> {

    public NewMemberContainerNearByEquityViewModel(NewMemberCommonItemEntity<EquityEntity> mEntity) {
        super(mEntity);
    }

    public List<NewMemberEquityViewModel> getModels (){

        List<NewMemberEquityViewModel> list = new ArrayList<>();

        List<EquityEntity> equityEntityList = getContents();

        if(equityEntityList != null){
            for(EquityEntity entity: equityEntityList){
                // mEntity is non-null here because getContents only returns a list when it has an
                // entity. Each entity is changed in place, so the copied value stays on it after
                // this call; a content type of 3 is stored as "3".
                entity.setContentType(String.valueOf(mEntity.getContentType()));
                list.add(new NewMemberEquityViewModel(entity));
            }
        }

        return list;
    }

    public boolean isEmpty(){
        // Each getModels call here rebuilds the list and stamps every entity again.
        return getModels() == null || getModels().size() == 0;
    }
}
