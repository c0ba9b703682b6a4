/*
 * Turns a container of equity tab entities into grid item view models and exposes the container
 * title.
 */
package com.meldadex.code.entity.viewModel;

import android.support.annotation.NonNull;

import com.meldadex.code.retrofitok.responseEntity.EquityTabEntity;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;

import java.util.ArrayList;
import java.util.List;

public class NewMemberMyEquitiesContainerViewModel extends NewMemberContainerBaseViewModel<EquityTabEntity> {

    public NewMemberMyEquitiesContainerViewModel(NewMemberCommonItemEntity<EquityTabEntity> entity) {
        super(entity);
    }

    public List<NewMemberEquityGridItemViewModel> getEquities(){
        // Built afresh on each call and never null; each content entry, including a null one, gets
        // its own grid item, whose getters then fall back to defaults.
        List<NewMemberEquityGridItemViewModel> viewModels = new ArrayList<>();
        if (mEntity != null){
            List<EquityTabEntity> contents = mEntity.getContents();
            if (contents != null){
                for (EquityTabEntity content:contents){
                    viewModels.add(new NewMemberEquityGridItemViewModel(content));
                }
            }
        }
        return viewModels;
    }

    @NonNull
    @Override
    public String getItemName() {
        if (mEntity != null) {
            return getClearStr(mEntity.getTitle());
        }
        return "";
    }


    public boolean isEmpty() {
        // True when there is no entity, no contents list or an empty one; this builds the item
        // list to decide.
        return getEquities() == null || getEquities().size() == 0;
    }
}
