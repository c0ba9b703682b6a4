/*
 * Shows one shop on an AMap map, with a marker, a custom info window and a button to the user's
 * current position. The shop comes either from the intent's data URI ("pos" as "lat,lng", plus
 * "address" and "title") or from the "location", "shopName", "shopAddress" and "title" extras.
 * Without a location, an error stub is inflated, gestures are turned off and a toast is shown. The
 * info window's button hands the coordinates to an external map app through a geo: URI, with a web
 * map page as fallback. Each MapView lifecycle call is forwarded, and LocationHelper2 results
 * replace the current-position marker on the UI thread.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.meldadex.code.R;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LocationHelper2;

public class MapActivity extends BaseActivity implements AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, LocationHelper2.LocationCallback {

    /**
     * Used for both the camera move to the shop in onMapLoaded and the move to the user in
     * updateCurrentMarker.
     */
    public final int zoomLevel = 16;

    MapView mapView;
    AMap aMap;

    String shopName;
    String shopAddress;
    LocationInfo shopLocation;

    /**
     * Written by onLocated just before updateCurrentMarker reads it; it stays null until the first
     * fix arrives.
     */
    LocationInfo currentLocation;

    Marker shopMarker;
    Marker currentMarker;
    /**
     * Set only in setupMap when a shop location exists; onMapLoaded moves the camera only when it
     * is non-null.
     */
    LatLng shopLatLng;

    ImageView locationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mapView = (MapView) findViewById(R.id.map_mapView);
        // MapView needs onCreate with the saved state before getMap is used; the later lifecycle
        // methods forward the rest.
        mapView.onCreate(savedInstanceState);
        //返回按钮
        findViewById(R.id.header_left_back).setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.header_txt_title);
        aMap = mapView.getMap();
        locationButton = (ImageView) findViewById(R.id.map_img_location);
        locationButton.setOnClickListener(this);
        Uri data = getIntent().getData();
        if (data != null) {
            String pos = data.getQueryParameter("pos");
            if (!StringUtils.isEmpty(pos)) {
                // For pos "31.2,121.4" the split gives lat 31.2 and lng 121.4. LocationInfo takes
                // longitude first, so it gets (121.4, 31.2). Without a comma, array[1] throws
                // ArrayIndexOutOfBoundsException, and non-numeric text throws
                // NumberFormatException.
                String[] array = pos.split(",");
                double lat = Double.valueOf(array[0]);
                double lng = Double.valueOf(array[1]);
                shopLocation = new LocationInfo(lng, lat);
            }
            shopAddress = data.getQueryParameter("address");
            shopName = data.getQueryParameter("title");
            // On the URI path the screen title is the shop name. On the extras path it comes from
            // its own "title" extra.
            title = shopName;
        } else {
            shopLocation = getIntent().getParcelableExtra("location");
            shopName = getIntent().getStringExtra("shopName");
            shopAddress = getIntent().getStringExtra("shopAddress");
            title = getIntent().getStringExtra("title");
        }

        if (shopLocation == null) {
            // The stub brings its own back button, which the shared onClick handles next to the
            // header back button.
            ViewStub errorViewStub = (ViewStub) findViewById(R.id.map_view_stub);
            errorViewStub.inflate();
            findViewById(R.id.view_stub_back).setOnClickListener(this);
        }

        titleTextView.setText(title);
        setupMap(shopLocation);

        // Registered after the map is set up, and cleared again in onDestroy.
        LocationHelper2.getInstance().setLocationCallback(this);
    }

    private void setupMap(LocationInfo locationInfo) {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setZoomControlsEnabled(false);

        if (locationInfo == null) {
            // Without a shop there is nothing to look at, so panning and zooming are disabled.
            uiSettings.setAllGesturesEnabled(false);
        }
        uiSettings.setLogoPosition(0);
        aMap.setOnMapLoadedListener(this);
        aMap.setInfoWindowAdapter(this);

        if (locationInfo != null) {
            shopLatLng = new LatLng(locationInfo.latitude, locationInfo.longitude);
            MarkerOptions shopMarkerOptions = new MarkerOptions();
            // An anchor of (0.5, 0.5) centres the icon on the coordinate instead of placing its
            // bottom edge there.
            shopMarkerOptions.position(shopLatLng)
                    .draggable(false)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.end))
                    .anchor(0.5f, 0.5f)
                    .title(shopName)
                    .snippet(shopAddress);
            shopMarker = aMap.addMarker(shopMarkerOptions);
            // This asks the adapter, so getInfoWindow builds the popup right away. The camera
            // itself moves only later, in onMapLoaded.
            shopMarker.showInfoWindow();
        } else {
            showToast(getString(R.string.tip_shop_location_null));
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.header_left_back || R.id.view_stub_back == id) {
            finish();
        } else if (id == R.id.map_img_location) {
            LocationHelper2.getInstance().locate();
        } else if (id == R.id.item_map_right_button) {
            if (shopLocation == null) return;

            // A shop at 31.2, 121.4 named X gives "geo:31.2,121.4?q=X". The name is joined in as
            // is, without URL encoding.
            Uri shopUri = Uri.parse("geo:" + shopLocation.latitude + "," + shopLocation.longitude + "?q=" + shopName);
            Intent intent = new Intent(Intent.ACTION_VIEW, shopUri);
            if (StringUtils.isIntentAvailable(this, intent)) {
                startActivity(intent);
            } else {
                // Fallback when no app handles geo: a web map page with marker parameters
                // "lat,lng,name", opened with ACTION_VIEW.
                String androidUri = "http://m.amap.com/?mk="
                        + shopLocation.latitude + ","
                        + shopLocation.longitude + ","
                        + shopName;
                Uri uri = Uri.parse(androidUri);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(mapIntent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Callbacks are cleared first, so no location result reaches the activity while it and its
        // map are torn down.
        LocationHelper2.getInstance().clearCallbacks();
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning a full view from getInfoWindow replaces the whole default popup, so
        // getInfoContents can return null.
        View view = getLayoutInflater().inflate(R.layout.item_map_info_view, null);
        fillInfoWindow(marker, view);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Fills the popup from the activity's shopName and shopAddress, not from the marker, so any
     * marker shows the shop's details. Empty values leave the layout's default text.
     */
    public void fillInfoWindow(Marker marker, View v) {
        TextView shopName_textView;
        TextView shopAddress_textView;
        shopName_textView = (TextView) v.findViewById(R.id.item_map_shopTitle);
        shopAddress_textView = (TextView) v.findViewById(R.id.item_map_address);

        LinearLayout goThere_button = (LinearLayout) v.findViewById(R.id.item_map_right_button);
        goThere_button.setOnClickListener(this);

        if (!TextUtils.isEmpty(shopName)) {
            shopName_textView.setText(shopName);
        }
        if (!TextUtils.isEmpty(shopAddress)) {
            shopAddress_textView.setText(shopAddress);
        }
    }

    @Override
    public void onMapLoaded() {
        // Waits for the map to finish loading before moving the camera to the shop at zoomLevel.
        if (shopLatLng != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(shopLatLng, zoomLevel);
            aMap.moveCamera(cameraUpdate);
        }
    }


    @Override
    public void onFailed() {

    }

    public void updateCurrentMarker() {
        // Requires currentLocation to be set, which onLocated does before calling this.
        LatLng currentLatLng = new LatLng(currentLocation.latitude, currentLocation.longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLng, zoomLevel);
        aMap.moveCamera(cameraUpdate);

        // The old marker is removed first, so at most one current-position marker exists.
        if (currentMarker != null) {
            currentMarker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(currentLatLng)
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
                .anchor(0.5f, 0.5f)
                .title(shopName)
                .snippet(shopAddress);

        currentMarker = aMap.addMarker(markerOptions);
    }

    @Override
    public void onLocated(LocationInfo locationInfo) {
        this.currentLocation = locationInfo;
        // The location is stored at once, but the camera and marker work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateCurrentMarker();
            }
        });
    }


}
