/*
 * Combines a header model with a list of HotelPrivilegeEntity items and a flag for whether that
 * list has entries.
 */
package com.meldadex.code.entity;

import java.util.List;

public class TravelPrivilegeModel {
    private TravelPrivilegeHeadModel mHeadModel;
    private List<HotelPrivilegeEntity> mItemModels;
    private boolean hasGuessULike;
    public TravelPrivilegeModel(TravelPrivilegeHeadModel headModel, List<HotelPrivilegeEntity> itemModels){
        mHeadModel = headModel;
        mItemModels = itemModels;
        // Computed once here, e.g. a null or empty list gives false; items added to the list later
        // do not update it.
        hasGuessULike = mItemModels != null && !mItemModels.isEmpty();
    }

    public TravelPrivilegeHeadModel getHeadModel() {
        return mHeadModel;
    }

    public List<HotelPrivilegeEntity> getItemModels() {
        return mItemModels;
    }

    public boolean isHasGuessULike() {
        return hasGuessULike;
    }
}
