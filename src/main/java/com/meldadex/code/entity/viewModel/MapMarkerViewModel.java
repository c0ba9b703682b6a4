/*
 * Adapts a map marker response for display: name, coordinates, icon and jump scheme, each read
 * from the entity held by BaseViewModel. When that entity is null, the text getters return "" and
 * the coordinates return 0.0.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.entity.viewModel.base.BaseViewModel;
import com.meldadex.code.retrofitok.responseEntity.MapMarkerEntity;

public class MapMarkerViewModel extends BaseViewModel<MapMarkerEntity> {

    public MapMarkerViewModel(MapMarkerEntity mEntity) {
        super(mEntity);
    }

    public String getName() {
        if (mEntity != null) {
            return mEntity.getObjectName();
        }
        return "";
    }

    /**
     * With no entity this returns 0.0, so callers can't tell a missing marker from a real zero
     * coordinate.
     */
    public Double getLatitude() {
        if (mEntity != null) {
            return mEntity.getLatitudeGD();
        }
        return 0D;
    }

    public Double getLongitude() {
        if (mEntity != null) {
            return mEntity.getLongitudeGD();
        }
        return 0D;
    }

    public String getIcon() {
        if (mEntity != null) {
            return mEntity.getEcIcon();
        }
        return "";
    }

    public String getSkipUrl() {
        if (mEntity != null) {
            return mEntity.getReScheme();
        }
        return "";
    }
}
