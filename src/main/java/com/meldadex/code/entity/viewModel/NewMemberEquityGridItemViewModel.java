/*
 * Exposes one equity tab entity to a grid item view with display defaults: text getters return
 * empty text without an entity, colors are normalized to start with '#', and the grid's column and
 * line counts and style codes fall back to fixed values when absent or zero.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.entity.viewModel.base.BaseViewModel;
import com.meldadex.code.retrofitok.responseEntity.EquityTabEntity;

public class NewMemberEquityGridItemViewModel extends BaseViewModel<EquityTabEntity> {
    public NewMemberEquityGridItemViewModel(EquityTabEntity entity) {
        super(entity);
    }

    public String getName(){
        if (mEntity != null){
            return mEntity.getEquitiesName();
        }
        return "";
    }

    public String getIcon(){
        if (mEntity != null){
            return mEntity.getCategoryPic();
        }
        return "";
    }

    public String getEquityCount(){
        if (mEntity != null){
            // Unlike the other text getters, a null count from a present entity is also turned
            // into empty text.
            String equitiesCount = mEntity.getEquitiesCount();
            if (equitiesCount == null){
                return "";
            }
            return equitiesCount;
        }
        return "";
    }

    public String getLockPic(){
        if (mEntity != null){
            return mEntity.getLockPic();
        }
        return "";
    }

    public String getSkipUrl(){
        if (mEntity != null){
            return mEntity.getReScheme();
        }
        return "";
    }

    public String getNonEquitiesDesc(){
        if (mEntity != null){
            return mEntity.getNonEquities();
        }
        return "";
    }

    public boolean isLock(){
        if (mEntity != null){
            return mEntity.isLock();
        }
        return false;
    }

    public String getBgColor() {
        if (mEntity != null && mEntity.getBgColor() != null) {
            // A color without the leading '#' gets one prepended, for example 'ECC675' becomes
            // '#ECC675'; a null color or missing entity uses the default below.
            if (mEntity.getBgColor().startsWith("#")) {
                return mEntity.getBgColor();
            } else {
                return "#" + mEntity.getBgColor();
            }
        }
        return "#ECC675";
    }

    public String getFontColor() {
        if (mEntity != null && mEntity.getFontColor() != null) {
            // Same normalization as the background: 'FFFFFF' and '#FFFFFF' both yield '#FFFFFF',
            // and a missing entity or color falls back to white text '#FFFFFF'.
            if (mEntity.getFontColor().startsWith("#")) {
                return mEntity.getFontColor();
            } else {
                return "#" + mEntity.getFontColor();
            }
        }
        return "#FFFFFF";
    }

    public int getColumn() { //默认5
        if (mEntity != null) {
            // Zero is taken as unset, so a column number of 0 gives 5 while 4 stays 4; negative
            // values are returned unchanged.
            if (mEntity.getColumnNumber() == 0) {
                return 5;
            } else {
                return mEntity.getColumnNumber();
            }
        }
        return 5;
    }

    public int getLine() {//默认1
        if (mEntity != null) {
            // As with columns, a line number of 0 is treated as unset and becomes 1.
            if (mEntity.getLineNumber() == 0) {
                return 1;
            } else {
                return mEntity.getLineNumber();
            }
        }
        return 1;
    }

    public String getSubName() {
        if (mEntity != null) {
            return mEntity.getSubHead();
        }
        return "";
    }

    public int getStyle() {
        if (mEntity != null) {
            return mEntity.getTitleStyle();
        }
        return 2;
    }

    public int getEquityStyle() {
        if (mEntity != null) {
            return mEntity.getEquityStyle();
        }
        return 1;//默认样式
    }
}
