/*
 * Pairs the nearby-equity list blocks with the map markers shown alongside them; either list may
 * be null.
 */
package com.meldadex.code.retrofitok.responseEntity;

import java.util.List;

/**
 * 附近权益：地图
 */

public class NearbyEquityMapEntity {
    private List<EquityWrapperEntity> mapModel;
    private List<MapMarkerEntity> mapPoi;

    public List<MapMarkerEntity> getMapPoi() {
        return mapPoi;
    }

    public List<EquityWrapperEntity> getMapModel() {
        return mapModel;
    }
}
