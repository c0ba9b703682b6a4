package com.meldadex.code.util.image;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.eventbus.LocationCityJudgeEvent;
import com.meldadex.code.entity.wrapper.CityParseWrapper;
import com.meldadex.code.task.LoadCityTask;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Device location. In place of the map SDK's locator: reports the system's last known position (or none);
 * the located city is the one the server's city list judges for that position.
 */
public class LocationHelper2 implements LocationListener {
    private static final LocationHelper2 INSTANCE = new LocationHelper2();
    /**
     * Not synchronized. Dispatch iterates over copies so a callback can add or clear callbacks
     * while it is being called.
     */
    private final List<LocationCallback> callbacks = new ArrayList<>();
    private LocationInfo location;
    private CityBean city;
    private long locateTime;
    /**
     * Set by judgeCity and cleared only through setLoading(false). While true, no new city request
     * starts.
     */
    private boolean loading;
    /**
     * True once the event has been posted. It blocks further events until setCityJudged(false).
     */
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

    /** The city of the located position, as the server's city list judged it; null until then. */
    public CityBean getCity() {
        return city;
    }

    /** "&latitude=..&longitude=.." after prefix (default "&"), or "" when not located. */
    public String getPosParam(String prefix) {
        if (location == null) {
            return "";
        }
        // Example: prefix null, 31.2, 121.5 gives "&latitude=31.2&longitude=121.5"; prefix "?"
        // gives "?latitude=31.2&longitude=121.5".
        return (prefix == null ? "&" : prefix) + "latitude=" + location.latitude + "&longitude=" + location.longitude;
    }

    public void setLocationCallback(LocationCallback callback) {
        // Adding an equal callback twice has no effect. Callbacks are called in registration
        // order.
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

    /**
     * Once per judging (setCityJudged(false)), posts LocationCityJudgeEvent when the located city is not the current
     * city; on the main thread after the caller's turn, so a screen registering after the call still hears it.
     */
    public void checkCityChange() {
        // The fields are read when the runnable runs, not when checkCityChange is called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CityBean current = CityManager.getInstance().getCurrentCity(MeldaDexApplication.getInstance());
                // Without a subscriber nothing is posted and cityJudged stays false, so a later
                // call can still post.
                if (!cityJudged && city != null && current != null && current.id != city.id
                        && EventBus.getDefault().hasSubscriberForEvent(LocationCityJudgeEvent.class)) {
                    cityJudged = true;
                    EventBus.getDefault().post(new LocationCityJudgeEvent());
                }
            }
        });
    }

    /** Asks the city list for the city of the position (one request at a time), then checks for a change. */
    private void judgeCity() {
        Context context = MeldaDexApplication.getInstance();
        // Skips while a request is pending or before the application exists.
        if (loading || context == null) {
            return;
        }
        loading = true;
        new LoadCityTask(context).setListener(new LoadCityTask.LoadCityListener() {
            @Override
            public void onLoaded(CityParseWrapper wrapper) {
                // A result without a city keeps the previous city, and no change check is made.
                if (wrapper != null && wrapper.currentCity != null) {
                    city = wrapper.currentCity;
                    checkCityChange();
                }
            }
        }).load(location);
    }

    public void locateForSplash(boolean permitted) {
        if (permitted) {
            locate();
        }
    }

    /** Locates again when the last fix is older than ten minutes. */
    public void locateIfStale() {
        // 10 * 60 * 1000 = 600,000 ms, measured from when this helper last accepted a fix, not
        // from the fix's own time.
        if (location == null || System.currentTimeMillis() - locateTime > 10 * 60 * 1000) {
            locate();
        }
    }

    public void locate() {
        Location last = null;
        Context context = MeldaDexApplication.getInstance();
        try {
            // No context or no manager falls through to onFailed.
            LocationManager lm = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                // Only enabled providers are asked. The newest last-known fix by time wins.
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
        // All callbacks get either onLocated or onFailed. A failure keeps the previous location
        // and city.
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
        // Staleness counts from this moment, not from Location.getTime(), so an old cached fix
        // counts as fresh.
        locateTime = System.currentTimeMillis();
        // City judging starts before the callbacks run. getCity() changes only when LoadCityTask
        // reports a city.
        judgeCity();
        for (LocationCallback cb : new ArrayList<>(callbacks)) {
            cb.onLocated(location);
        }
    }

    /**
     * These listener methods are empty; nothing here registers for updates.
     */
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
