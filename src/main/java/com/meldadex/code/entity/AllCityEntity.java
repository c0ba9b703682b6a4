/*
 * Groups city data into current, hot, domestic and foreign sets, plus a positionToIndex
 * SparseIntArray that maps int keys to int values. Every value is set once in the constructor and
 * read through getters; there are no setters.
 */
package com.meldadex.code.entity;

import android.util.SparseIntArray;

import java.util.ArrayList;

/**
 * desc:全部城市数据
 */
public class AllCityEntity {

    /**
     * 定位城市
     */
    private CityBean mCurrentCity;
    /**
     * 热门城市
     */
    private ArrayList<CityBean> mHotCity;
    /**
     * 国内城市数据
     */
    private ArrayList<CityBean> mDomesticCity;
    /**
     * foreignCity 海外
     */
    private ArrayList<CityBean> foreignCity;
    private SparseIntArray      positionToIndex;

    public AllCityEntity(CityBean currentCity, ArrayList<CityBean> hotCity,
                         ArrayList<CityBean> domesticCity, ArrayList<CityBean> foreignCity, SparseIntArray positionToIndex) {
        // Stores the caller's references as given, so later changes to the passed lists or array
        // show through the getters.
        this.mCurrentCity = currentCity;
        this.mHotCity = hotCity;
        this.mDomesticCity = domesticCity;
        this.foreignCity = foreignCity;
        this.positionToIndex = positionToIndex;
    }

    public CityBean getCurrentCity() {
        return mCurrentCity;
    }

    public ArrayList<CityBean> getHotCity() {
        return mHotCity;
    }

    public ArrayList<CityBean> getDomesticCity() {
        return mDomesticCity;
    }

    public ArrayList<CityBean> getForeignCity() {
        return foreignCity;
    }

    public SparseIntArray getPositionToIndex() {
        return positionToIndex;
    }
}
