/*
 * Holds the service section: a float ad, a list of ad ids and a list of city guides.
 */
package com.meldadex.code.retrofitok.responseEntity;

import android.support.annotation.NonNull;

import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.CityGuide;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务专享信息
 */

public class ServicePrivilegeEntity {

    /**
     * Created together with the object, and getAdIds returns this same mutable list, so callers
     * can fill it in place.
     */
    private List<String> adIds = new ArrayList<>();

    public void setFloatAd(Ad floatAd) {
        this.floatAd = floatAd;
    }

    public Ad getFloatAd() {
        return floatAd;
    }

    private Ad floatAd;

    @NonNull
    public List<String> getAdIds() {
        return adIds;
    }

    @NonNull
    public List<CityGuide> getCityGuides() {
        return mCityGuides;
    }

    /**
     * Declared after its getter but still initialized at construction; getCityGuides hands out
     * this same list.
     */
    private List<CityGuide> mCityGuides = new ArrayList<>();
}
