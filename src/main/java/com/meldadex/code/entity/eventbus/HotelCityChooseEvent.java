/*
 * Wraps a chosen CityBean, set in the constructor and returned unchanged by getCityBean.
 */
package com.meldadex.code.entity.eventbus;

import com.meldadex.code.entity.CityBean;

public class HotelCityChooseEvent {

    private CityBean mCityBean;

    public HotelCityChooseEvent(CityBean bean){
        mCityBean = bean;
    }

    public CityBean getCityBean() {
        return mCityBean;
    }
}
