/*
 * Adapts an equity entity for list and detail views, mostly by passing each field through
 * getClearStr and returning empty text when there is no entity. The ec code decides which fields
 * name the item: for the hotel code the object name is the title and no shop line is shown. Link,
 * type and id getters return the entity's values unprocessed, and the crown icon type drives the
 * two type checks.
 */
package com.meldadex.code.entity.viewModel;

import android.support.annotation.NonNull;

import com.meldadex.code.entity.viewModel.base.BaseViewModel;
import com.meldadex.code.retrofitok.responseEntity.EquityEntity;

import java.util.List;

public class NewMemberEquityViewModel extends BaseViewModel<EquityEntity> {

    /**
     * Value of the ec field that marks a hotel entry; it is compared with the constant on the left
     * so a null ec is simply not a hotel.
     */
    public static final String EC_HOTEL = "2";

    public NewMemberEquityViewModel(EquityEntity entity) {
        super(entity);
    }

    public String getImgUrl(){
        if (mEntity != null){
            return getClearStr(mEntity.getObjectPic());
        }
        return "";
    }

    public String getBigImgUrl(){
        if (mEntity != null){
            return getClearStr(mEntity.getObjectBigPic());
        }
        return "";
    }

    public String getEquityName(){
        if (mEntity != null){
            // For ec '2' the object name is shown as the equity name; for any other ec, including
            // null, the equity name is used and the object name moves to getEquityShop.
            return getClearStr(
                    EC_HOTEL.equals(mEntity.getEc())?mEntity.getObjectName():mEntity.getEquityName());
        }
        return "";
    }

    public String getEquityShop(){
        if (mEntity != null){
            return getClearStr(EC_HOTEL.equals(mEntity.getEc())?"":mEntity.getObjectName());
        }
        return "";
    }

    public String getAddress(){
        if (mEntity != null){
            return getClearStr(mEntity.getBusinessDetailsInfo());
        }
        return "";
    }

    public String getNotMemberPrice(){
        if (mEntity != null){
            return getClearStr(mEntity.getSaleStrPrice());
        }
        return "";
    }

    public String getVipWWStr(){
        if (mEntity != null){
            return getClearStr(mEntity.getVipWWStr());
        }
        return "";
    }

    public String getMemberPrice(){
        if (mEntity != null){
            return getClearStr(mEntity.getVipStrPrice());
        }
        return "";
    }

    public String getMemberPriceLogo(){
        if (mEntity != null){
            return getClearStr(mEntity.getImCrownIcon());
        }
        return "";
    }

    public String getDistance(){
        if (mEntity != null){
            return getClearStr(mEntity.getDistance());
        }
        return "";
    }

    public String getUsedCount(){
        if (mEntity != null){
            return getClearStr(mEntity.getTime());
        }
        return "";
    }


    public String getSkipUrl(){
        if (mEntity != null){
            // Returned without getClearStr, so a null scheme from a present entity reaches the
            // caller as null; the same holds for the other link, type, ec and id getters below.
            return mEntity.getReScheme();
        }
        return "";
    }

    @NonNull
    public String getItemName() {
        if (mEntity != null) {
            return getClearStr(mEntity.getTitle());
        }
        return "";
    }

    @NonNull
    public String getSubTitleName() {
        if (mEntity != null) {
            return getClearStr(mEntity.getSubTitle());
        }
        return "";
    }

    public String getRightBtSkipUrl(){
        if (mEntity != null){
            return mEntity.getSubScheme();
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

    public List<String> getTags(){
        // Returns null rather than an empty list when there is no entity.
        return mEntity != null?mEntity.getStrTags():null;
    }

    public String getImCrownIconType(){
        return mEntity != null?mEntity.getImCrownIconType():null;
    }
    public boolean isEquityType() {
        // Both type checks compare against the constant first, so a missing entity or null icon
        // type makes both false; '1' makes isEquityType true and '2' makes isMerchantType true.
        return "1".equals(getImCrownIconType());
    }

    public boolean isMerchantType() {
        return "2".equals(getImCrownIconType());
    }

    public boolean showCouponFlag() {
        return mEntity != null ? "1".equals(mEntity.getCouponFlag()) : false;
    }
}
