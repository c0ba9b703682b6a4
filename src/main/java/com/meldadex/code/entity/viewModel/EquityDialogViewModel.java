/*
 * Wraps an equity-receive check response for a dialog, adding whether the dialog came from a
 * restaurant and an optional equity id. Instances come only from the static factories because the
 * constructor is private. getDefaultModel leaves the restaurant flag false, both
 * getRestaurantModel forms set it, and only the two-argument form stores an equity id. The
 * remaining getters read straight from the wrapped entity.
 */
package com.meldadex.code.entity.viewModel;

import android.support.annotation.NonNull;

import com.meldadex.code.retrofitok.responseEntity.CardEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityReceiveCheckEntity;

import java.io.Serializable;
import java.util.List;

public class EquityDialogViewModel implements Serializable {
    private boolean isFromRestaurant = false;

    /**
     * Set only by getRestaurantModel(entity, equityId); it stays null for the other factories.
     */
    private String mEquityId;

    @NonNull
    private EquityReceiveCheckEntity mEntity;

    private EquityDialogViewModel(@NonNull EquityReceiveCheckEntity entity) {
        mEntity = entity;
    }

    public static EquityDialogViewModel getDefaultModel(@NonNull EquityReceiveCheckEntity entity) {
        return new EquityDialogViewModel(entity);
    }

    public static EquityDialogViewModel getRestaurantModel(@NonNull EquityReceiveCheckEntity entity) {
        EquityDialogViewModel model = new EquityDialogViewModel(entity);
        model.isFromRestaurant = true;
        return model;
    }

    public static EquityDialogViewModel getRestaurantModel(@NonNull EquityReceiveCheckEntity entity, String equityId) {
        EquityDialogViewModel model = new EquityDialogViewModel(entity);
        model.isFromRestaurant = true;
        model.mEquityId = equityId;
        return model;
    }

    /**
     * Returns the id passed to the factory, not the one from the response. getEquityId instead
     * reads the response's getVipEquitiesId, and the two values are independent.
     */
    public String getEquitiesId() {
        return mEquityId;
    }

    public String getEquityId() {
        return mEntity.getVipEquitiesId();
    }

    public String getTitle() {
        return mEntity.getTitle();
    }

    public String getSubTitle() {
        return mEntity.getDesc();
    }

    public String getLeftButton() {
        return mEntity.getLeftBtn();
    }

    public String getRightButton() {
        return mEntity.getRightBtn();
    }

    /**
     * True only when the response has a non-null, non-empty card list.
     */
    public boolean isEnableExpand(){
        List<CardEntity> cardList = mEntity.getCardList();
        return cardList != null && !cardList.isEmpty();
    }

    /**
     * Gives null rather than an empty list when there are no cards, so callers either check for
     * null or call isEnableExpand first.
     */
    public List<CardEntity> getCardList() {
        if(isEnableExpand()){
            return mEntity.getCardList();
        } else {
            return null;
        }
    }

    /**
     * The dialog type is the response status code as-is; no mapping is done here.
     */
    public int getDialogType() {
        return mEntity.getStatus();
    }

    public String getSchemeURL() {
        return mEntity.getSchemeUrl();
    }


    public String getGrabShareURL() {
        return mEntity.getGrabShareUrl();
    }

    public String getCardId() {
        return mEntity.getCardId();
    }

    public boolean isFromRestaurant() {
        return isFromRestaurant;
    }
}
