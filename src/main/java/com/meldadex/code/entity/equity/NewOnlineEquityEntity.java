/*
 * Holds the equity list and the subtitle for the new-arrivals section.
 */
package com.meldadex.code.entity.equity;

import com.meldadex.code.retrofitok.responseEntity.EquityEntity;

import java.util.List;

/**
 * 特权团上新专属
 */

public class NewOnlineEquityEntity {
    private List<EquityEntity> newEquities; // 特权信息列表
    private String subTitle; //         特权团上新子标题

    public void setNewEquities(List<EquityEntity> newEquities) {
        this.newEquities = newEquities;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Although the name is singular, this returns the whole list passed to setNewEquities, which
     * may be null.
     */
    public List<EquityEntity> getNewEquity() {
        return newEquities;
    }


    /**
     * True when the list is null or has no items.
     */
    public boolean isEmpty() {
        return newEquities == null || newEquities.size() == 0;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
