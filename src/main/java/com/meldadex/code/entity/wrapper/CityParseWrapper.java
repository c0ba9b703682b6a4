package com.meldadex.code.entity.wrapper;

import com.meldadex.code.entity.CityBean;

import java.util.HashMap;

/**
 * 城市列表接口的解析结果: 当前城市, 国内/海外两个tab, 以及按id索引的全部城市.
 */
public class CityParseWrapper {
    public final CityBean currentCity;
    public final CityTabWrapper domesticTab;
    public final CityTabWrapper overseaTab;
    /**
     * Keyed by city id; the map passed in is kept, not copied, so later changes to it show here.
     */
    private final HashMap<String, CityBean> allCities;

    public CityParseWrapper(CityBean currentCity, CityTabWrapper domesticTab, CityTabWrapper overseaTab,
                            HashMap<String, CityBean> allCities) {
        this.currentCity = currentCity;
        this.domesticTab = domesticTab;
        this.overseaTab = overseaTab;
        this.allCities = allCities;
    }

    public HashMap<String, CityBean> getAllCities() {
        return allCities;
    }
}
