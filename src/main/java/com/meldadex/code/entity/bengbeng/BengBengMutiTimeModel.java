/*
 * Pairs one date label with a growing list of ids for the same voucher.
 */
package com.meldadex.code.entity.bengbeng;

import java.util.ArrayList;
import java.util.List;

public class BengBengMutiTimeModel {
    /**
     * 展示时间的样式： 4月19日-4月20日(周四)
     */
    private String dateStr;
    /**
     * 同一凭证的不同时间的Id数组列表
     */
    private List<String> ids = new ArrayList<>();

    public String getDateStr() {
        return dateStr;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    /**
     * Only the date label is set; ids stays the empty list created when the field is initialised.
     */
    public static BengBengMutiTimeModel getEmptyModel(String shortTime) {
        BengBengMutiTimeModel model = new BengBengMutiTimeModel();
        model.setDateStr(shortTime);

        return model;
    }

    /**
     * Appends without any duplicate check; if setIds was given null, this call throws
     * NullPointerException.
     */
    public void add(String id) {
        ids.add(id);
    }
}
