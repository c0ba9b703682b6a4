/*
 * Map search result that adds a distance string and a checked flag to BaseMapPoi.
 */
package com.meldadex.code.entity;

public class MapSearchPoi extends BaseMapPoi {

    public String distance;

    public boolean isChecked;
}
