/* Stand-in for the AMap SDK (not served): a marker on a map, kept as state. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private final String id;

    public Marker(AMap map, MarkerOptions options, String id) {
        this.map = map;
        this.options = options;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public LatLng getPosition() {
        return options.position;
    }

    /**
     * Always 0 here; AMap returns the marker's set z-index.
     */
    public float getZIndex() {
        return 0;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void remove() {
        map.removeMarker(this);
    }
}
