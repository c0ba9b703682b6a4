/*
 * Groups a list of CityBean entries under a heading entry that is itself a CityBean.
 */
package com.meldadex.code.entity;

import java.util.List;

public class CityHeadBean extends CityBean{
    public List<CityBean> cityList;

    public CityHeadBean(List<CityBean> cityList,String name, int id, int type, String pinyin) {
        super(name, id, type, pinyin);
        this.cityList = cityList;
    }

    /**
     * Returns the heading's own name as its suspension tag, not anything taken from cityList.
     */
    @Override
    public String getSuspensionTag() {
        return name;
    }
}
