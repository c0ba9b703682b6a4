/*
 * Shows one hotel the user is checked in to, taken from the first item of the container's
 * contents. Each getter calls getModel again and returns "" when there is no first item. Time,
 * city and address pass through getClearStr, while the image URL, name, skip URL and hotel id are
 * returned as the entity gives them.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.retrofitok.responseEntity.CheckingInHotelEntity;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;

import java.util.List;

public class NewMemberContainerHotelViewModel extends NewMemberContainerBaseViewModel<CheckingInHotelEntity> {

    public NewMemberContainerHotelViewModel(NewMemberCommonItemEntity<CheckingInHotelEntity> mEntity) {
        super(mEntity);
    }

    /**
     * Returns the first item or null; any further items are ignored.
     */
    private CheckingInHotelEntity getModel(){
        List<CheckingInHotelEntity> entityList = getContents();

        if(entityList != null && entityList.size() > 0){
            return entityList.get(0);
        }
        return null;
    }

    public String getImgUrl(){
        CheckingInHotelEntity entity = getModel();
        if(entity != null ){
            return entity.getHostPicUrl();
        }
        return "";
    }

    public String getHotelName(){
        CheckingInHotelEntity entity = getModel();
        if(entity != null){
            return entity.getHostName();
        }
        return "";
    }

    public String getCheckInAndOutTime() {
        CheckingInHotelEntity entity = getModel();
        if (entity != null) {
            // Joins the begin and end times with one space, so begin "A" and end "B" show as "A
            // B".
            return getClearStr(entity.getBookBeginTime()) + " " + getClearStr(entity.getBookEndTime());
        }
        return "";
    }

    public String getCityName(){
        CheckingInHotelEntity entity = getModel();
        if (entity != null) {
            return getClearStr(entity.getCityName());
        }
        return "";
    }

    public String getAddress(){
        CheckingInHotelEntity entity = getModel();
        if (entity != null) {
            return getClearStr(entity.getBusinessDetailsInfo());
        }
        return "";
    }

    public String getItemSkipUrl(){
        CheckingInHotelEntity entity = getModel();
        if (entity != null) {
            // The jump target is the entity's getReserveHotel value.
            return entity.getReserveHotel();
        }
        return "";
    }

    public String getHotelId(){
        CheckingInHotelEntity entity = getModel();
        if (entity != null) {
            return entity.getHotelId();
        }
        return "";
    }
}
