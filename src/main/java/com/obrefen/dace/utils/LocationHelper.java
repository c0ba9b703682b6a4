package com.obrefen.dace.utils;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

public class LocationHelper {
    private LocationManager locationManager = null;

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            try {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                MySharedPrefsMgr.setString("latitude", Double.toString(latitude));
                MySharedPrefsMgr.setString("longitude", Double.toString(longitude));
            } catch (Throwable t) {
            } finally {
                // Only a single fix is needed
                locationManager.removeUpdates(this);
            }
        }
    };

    /**
     * The first fix from any provider unregisters this shared listener from every provider, so
     * each startLocation() call saves at most one coordinate pair.
     */
    public LocationHelper(Context ctx) {
        locationManager = (LocationManager) ctx
                .getSystemService(Context.LOCATION_SERVICE);
    }

    private void startLocation() {
        List<String> providers = locationManager.getAllProviders();
        for (String provider : providers) {
            // Minimum interval 5 * 5 * 1000 = 25000 ms and minimum distance 10 metres. The same
            // listener is registered for every provider.
            locationManager.requestLocationUpdates(
                    provider, 5 * 5 * 1000, 10, locationListener);
        }
    }

    /**
     * Failures are swallowed, so callers get no signal when no location request was made.
     */
    public static void location(Context context) {
        try {
            if (CommonUtils.checkPermissions(context, Manifest.permission.ACCESS_WIFI_STATE)
                    && CommonUtils.checkPermissions(context, Manifest.permission.CHANGE_WIFI_STATE)) {
                LocationHelper helper = new LocationHelper(context);
                helper.startLocation();
            }
        } catch (Throwable t) {
        }
    }
}
