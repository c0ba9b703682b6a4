/*
 * Describes a nearby district through its text, images, a row count and two lists. dataList is a
 * raw List, so its element type goes unchecked. advertises is the only private field and is
 * reached through its getter and setter.
 */
package com.meldadex.code.entity;

import java.io.Serializable;
import java.util.List;

public class NearbyDistrictEntity implements Serializable {
    public String id;
    public String name;
    public String description;
    public String picUrl;
    public String schemeUrl;
    public int totalRows;
    public List dataList;
    public String picMaskLayer;

    private List<NearbyDistrictAdEntity> advertises;

    public List<NearbyDistrictAdEntity> getAdvertises() {
        return advertises;
    }

    public void setAdvertises(List<NearbyDistrictAdEntity> advertises) {
        this.advertises = advertises;
    }
}
