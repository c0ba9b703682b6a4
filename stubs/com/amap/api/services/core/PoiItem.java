/* Stand-in for the AMap search SDK (not served): one place found by PoiSearch. */
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint point;
    private final String tel;
    private final int distance;
    private final String cityName;
    private final String adName;

    public PoiItem(String title, String snippet, LatLonPoint point, String tel, int distance, String cityName,
                   String adName) {
        this.title = title;
        this.snippet = snippet;
        this.point = point;
        this.tel = tel;
        this.distance = distance;
        this.cityName = cityName;
        this.adName = adName;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTel() {
        return tel;
    }

    public int getDistance() {
        return distance;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }
}
