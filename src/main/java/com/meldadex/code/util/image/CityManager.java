package com.meldadex.code.util.image;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen city (kept in prefs), the list of all cities, the hotel page's pending city, and the
 * member background value the city data carries.
 */
public class CityManager {
    private static final CityManager INSTANCE = new CityManager();
    /** Used for ids and names until a city is chosen, as the hotel page defaults to it. */
    private static final CityBean DEFAULT_CITY = new CityBean(2, "上海");
    private CityBean currentCity;
    private List<CityBean> allCities;
    private CityBean pendingCity;
    private String memberTabImage;

    public static CityManager getInstance() {
        return INSTANCE;
    }

    private static PrefsStore prefs(Context context) {
        return new PrefsStore(context, "city");
    }

    /** The chosen city, or null before the user chose one. */
    public synchronized CityBean getCurrentCity(Context context) {
        if (currentCity == null && context != null) {
            String json = prefs(context).getString("current");
            currentCity = json == null ? null : GsonHelper.getInstance().gson.fromJson(json, CityBean.class);
        }
        return currentCity;
    }

    public synchronized void setCurrentCity(Context context, CityBean city) {
        currentCity = city;
        prefs(context).setString("current", GsonHelper.getInstance().gson.toJson(city));
    }

    public int getCurrentCityId(Context context) {
        CityBean city = getCurrentCity(context);
        return (city != null ? city : DEFAULT_CITY).id;
    }

    public String getCurrentCityIdString(Context context) {
        return String.valueOf(getCurrentCityId(context));
    }

    public String getCurrentCityName(Context context) {
        CityBean city = getCurrentCity(context);
        return (city != null ? city : DEFAULT_CITY).name;
    }

    public synchronized void setAllCities(List<CityBean> cities, Context context) {
        allCities = new ArrayList<>(cities);
        prefs(context).setString("all", GsonHelper.getInstance().gson.toJson(allCities));
    }

    private synchronized List<CityBean> getAllCities(Context context) {
        if (allCities == null) {
            String json = prefs(context).getString("all");
            allCities = json == null ? new ArrayList<CityBean>()
                    : GsonHelper.getInstance().gson.<List<CityBean>>fromJson(json, new TypeToken<List<CityBean>>() {
            }.getType());
        }
        return allCities;
    }

    public CityBean findCityById(String id, Context context) {
        for (CityBean city : getAllCities(context)) {
            if (String.valueOf(city.id).equals(id)) {
                return city;
            }
        }
        return null;
    }

    /** After the city list was reloaded: the chosen city takes its fresh entry (name, tabs). */
    public void init(Context context) {
        CityBean current = getCurrentCity(context);
        if (current != null) {
            CityBean fresh = findCityById(String.valueOf(current.id), context);
            if (fresh != null) {
                setCurrentCity(context, fresh);
            }
        }
    }

    public synchronized CityBean getPendingCity() {
        return pendingCity;
    }

    public synchronized void setPendingCity(CityBean city) {
        pendingCity = city;
    }

    /** The value the city data sends as the member tab's picture ("vipBackImage"). */
    public String getMemberTabImage() {
        return memberTabImage;
    }

    public void setMemberTabImage(String memberTabImage) {
        this.memberTabImage = memberTabImage;
    }
}
