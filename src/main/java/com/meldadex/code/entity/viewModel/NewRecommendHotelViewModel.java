/*
 * Adapts a recommended hotel entity, exposing its id, picture and scheme, and carries a list
 * position set by the caller.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.entity.viewModel.base.BaseViewModel;
import com.meldadex.code.retrofitok.responseEntity.NewHotelItemEntity;

public class NewRecommendHotelViewModel extends BaseViewModel<NewHotelItemEntity> {

    /**
     * Not taken from the entity; it stays 0 until setPos is called, so callers that need the real
     * index must set it after construction.
     */
    private int pos;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public NewRecommendHotelViewModel(NewHotelItemEntity entity) {
        super(entity);
    }

    public String getId(){
        if (mEntity != null){
            return mEntity.getId();
        }
        return "";
    }

    public String getPicSrc(){
        if (mEntity != null){
            return mEntity.getObjectPic();
        }
        return "";
    }

    public String getScheme(){
        if (mEntity != null){
            return mEntity.getReScheme();
        }
        return "";
    }
}
