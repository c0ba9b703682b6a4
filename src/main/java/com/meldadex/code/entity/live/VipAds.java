/*
 * Serializable wrapper around a list of AdsRow entries named reserveList.
 */
package com.meldadex.code.entity.live;

import com.meldadex.code.entity.AdsRow;

import java.io.Serializable;
import java.util.List;

public class VipAds implements Serializable {
    public List<AdsRow> reserveList;
}
