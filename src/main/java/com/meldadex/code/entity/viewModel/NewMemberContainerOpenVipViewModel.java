/*
 * Open-VIP card on the member page. It reads the title, VIP description, yearly price and open
 * scheme from the first item of the container's contents. Every getter returns "" when there is no
 * such item.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.retrofitok.responseEntity.NewMemberOpenVipEntity;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;

import java.util.List;

public class NewMemberContainerOpenVipViewModel extends NewMemberContainerBaseViewModel<NewMemberOpenVipEntity> {

    public NewMemberContainerOpenVipViewModel(NewMemberCommonItemEntity<NewMemberOpenVipEntity> entity) {
        super(entity);
    }

    private NewMemberOpenVipEntity getModel(){
        List<NewMemberOpenVipEntity> entityList = getContents();
        if(entityList != null && entityList.size() > 0){
            return entityList.get(0);
        }
        return null;
    }

    public String getTitle() {
        NewMemberOpenVipEntity entity = getModel();
        if(entity != null){
            return getClearStr(entity.getTitle());
        }
        return "";
    }

    public String getMeldadexVipDesc() {
        NewMemberOpenVipEntity entity = getModel();
        if(entity != null){
            return getClearStr(entity.getMeldadexVip());
        }
        return "";
    }

    public String getBottomDesc() {
        // Joins the description and yearly price with a space; with no item this is a single
        // space.
        return getMeldadexVipDesc() + " " + getYearPrice();
    }

    public String getYearPrice() {
        NewMemberOpenVipEntity entity = getModel();
        if(entity != null){
            return getClearStr(entity.getYearPrice());
        }
        return "";
    }

    /**
     * Uses the first item's openScheme in place of the container's subScheme for the right button.
     */
    @Override
    public String getRightBtSkipUrl() {
        NewMemberOpenVipEntity entity = getModel();
        if(entity != null){
            return entity.getOpenScheme();
        }
        return "";
    }
}
