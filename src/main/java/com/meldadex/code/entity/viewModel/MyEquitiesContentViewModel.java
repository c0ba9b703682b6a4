/*
 * Presents one entry of the user's equity list as name, use count and expiry text. Each value
 * passes through getClearStr from BaseViewModel, and every getter returns "" when there is no
 * entity.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.entity.viewModel.base.BaseViewModel;
import com.meldadex.code.retrofitok.responseEntity.MyEquityEntity;

public class MyEquitiesContentViewModel extends BaseViewModel<MyEquityEntity> {

    public MyEquitiesContentViewModel(MyEquityEntity mEntity) {
        super(mEntity);
    }

    public String getName() {
        if (mEntity != null) {
            return getClearStr(mEntity.getName());
        }
        return "";
    }

    /**
     * The count comes from getUseCount and is returned as text, not as a number.
     */
    public String getCount() {
        if (mEntity != null) {
            return getClearStr(mEntity.getUseCount());
        }
        return "";
    }

    public String getValidPeriod() {
        if (mEntity != null) {
            return getClearStr(mEntity.getExpirationTime());
        }
        return "";
    }
}
