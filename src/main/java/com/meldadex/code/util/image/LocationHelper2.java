package com.meldadex.code.util.image;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.LocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Device location. Stand-in for the map SDK's locator: reports the system's last known position
 * (or none) and no located city, so callers take their "not located" paths.
 */
public class LocationHelper2 implements LocationListener {
    private static final LocationHelper2 INSTANCE = new LocationHelper2();
    private final List<LocationCallback> callbacks = new ArrayList<>();
    private LocationInfo location;
    private long locateTime;
    private boolean loading;
    private boolean cityJudged;

    public interface LocationCallback {
        void onLocated(LocationInfo locationInfo);

        void onFailed();
    }

    public static LocationHelper2 getInstance() {
        return INSTANCE;
    }

    public LocationInfo getLocation() {
        return location;
    }

    /** The city of the located position; none, as no geocoder is part of this build. */
    public CityBean getCity() {
        return null;
    }

    /** "&latitude=..&longitude=.." after prefix (default "&"), or "" when not located. */
    public String getPosParam(String prefix) {
        if (location == null) {
            return "";
        }
        return (prefix == null ? "&" : prefix) + "latitude=" + location.latitude + "&longitude=" + location.longitude;
    }

    public void setLocationCallback(LocationCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setCityJudged(boolean judged) {
        this.cityJudged = judged;
    }

    /** Would offer to switch to the located city; with no located city there is nothing to ask. */
    public void checkCityChange() {
    }

    public void locateForSplash(boolean permitted) {
        if (permitted) {
            locate();
        }
    }

    /** Locates again when the last fix is older than ten minutes. */
    public void locateIfStale() {
        if (location == null || System.currentTimeMillis() - locateTime > 10 * 60 * 1000) {
            locate();
        }
    }

    public void locate() {
        Location last = null;
        Context context = MeldaDexApplication.getInstance();
        try {
            LocationManager lm = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (last == null || l.getTime() > last.getTime())) {
                        last = l;
                    }
                }
            }
        } catch (SecurityException ignored) {
            // no location permission: not located
        }
        if (last != null) {
            onLocationChanged(last);
        } else {
            for (LocationCallback cb : new ArrayList<>(callbacks)) {
                cb.onFailed();
            }
        }
    }

    @Override
    public void onLocationChanged(Location l) {
        location = new LocationInfo(l.getLatitude(), l.getLongitude(), l.getAccuracy(), null);
        locateTime = System.currentTimeMillis();
        for (LocationCallback cb : new ArrayList<>(callbacks)) {
            cb.onLocated(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
