/*
 * Container row of member banners. getBanner wraps every BannerMemberEntity in the container's
 * contents in a NewMemberBannerViewModel, and isEmpty reports whether that produces nothing.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.retrofitok.responseEntity.BannerMemberEntity;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;

import java.util.ArrayList;
import java.util.List;

public class NewMemberBannerContainerViewModel extends NewMemberContainerBaseViewModel<BannerMemberEntity> {

    public NewMemberBannerContainerViewModel(NewMemberCommonItemEntity<BannerMemberEntity> mEntity) {
        super(mEntity);
    }

    /**
     * Builds a new list on each call. It returns an empty list, not null, when the container or
     * its contents are null.
     */
    public List<NewMemberBannerViewModel> getBanner(){

        List<NewMemberBannerViewModel> list = new ArrayList<>();

        if(mEntity != null){
            List<BannerMemberEntity> bannerMemberEntityList =  mEntity.getContents();
            if(bannerMemberEntityList != null){
                for(BannerMemberEntity entity: bannerMemberEntityList){
                    list.add(new NewMemberBannerViewModel(entity));
                }
            }
        }

        return list;
    }

    public boolean isEmpty(){
        // Each getBanner call here rebuilds the wrapped list from the contents.
        return getBanner() == null || getBanner().size() == 0;
    }
}
