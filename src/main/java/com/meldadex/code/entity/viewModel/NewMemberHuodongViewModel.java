/*
 * Adapts an equity entity for an activity slot: image and jump link are fixed values that depend
 * only on whether an entity exists, while type, ec and id come from the entity.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.entity.viewModel.base.BaseViewModel;
import com.meldadex.code.retrofitok.responseEntity.EquityEntity;

public class NewMemberHuodongViewModel extends BaseViewModel<EquityEntity> {
    public NewMemberHuodongViewModel(EquityEntity entity) {
        super(entity);
    }

    public String getImg(){
        if (mEntity != null){
            // Any non-null entity yields the same constant image address; none of the entity's
            // picture fields is read.
            return "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1547705872060&di=dabd9d7c38bbb94303d8d5f0da0de0eb&imgtype=0&src=http%3A%2F%2Fpic.58pic.com%2F58pic%2F13%2F78%2F92%2F89558PICHan_1024.jpg";
        }
        return "";
    }

    public String getSkipUrl(){
        if (mEntity != null){
            // Likewise the jump link is a constant whenever an entity is present.
            return "meldadex://host-member/4244";
        }
        return "";
    }

    public String getContentType(){
        if (mEntity != null){
            return mEntity.getContentType();
        }
        return "";
    }

    public String getEc(){
        if (mEntity != null){
            return mEntity.getEc();
        }
        return "";
    }

    public String getId(){
        if (mEntity != null){
            return mEntity.getObjectId();
        }
        return "";
    }

    public String getSeEc(){
        if (mEntity != null){
            return getClearStr(mEntity.getSeec());
        }
        return "";
    }
}
