/*
 * Describes one map marker: an icon, a position, a name and a jump scheme.
 */
package com.meldadex.code.retrofitok.responseEntity;

/**
 * 附近权益：地图 marker 信息
 */

public class MapMarkerEntity {
    private String ecIcon;
    /**
     * Boxed Double, so a missing coordinate stays null; check for it before unboxing.
     */
    private Double latitudeGD;
    private Double longitudeGD;
    private String objectName;
    private String reScheme;

    public String getEcIcon() {
        return ecIcon;
    }

    public Double getLatitudeGD() {
        return latitudeGD;
    }

    public Double getLongitudeGD() {
        return longitudeGD;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getReScheme() {
        return reScheme;
    }


}
