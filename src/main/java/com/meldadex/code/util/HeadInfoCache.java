/*
 * Holds the home page header info in memory and mirrors it as JSON in preferences, so it survives
 * a restart. setHeadInfo updates both copies. getHeadInfo returns the memory copy and, when that
 * is null, fills it from the stored JSON. The section getters read through getHeadInfo and return
 * null when no header has been stored.
 */
package com.meldadex.code.util;

import android.content.Context;

import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.retrofitok.responseEntity.HomeHeadInfoEntity;
import com.meldadex.code.retrofitok.responseEntity.HomeTotalHeadInfoEntity;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LoginManager;

/**
 * 首页头部信息缓存单例
 */
public class HeadInfoCache {

    private static HeadInfoCache instance;
    private HomeTotalHeadInfoEntity headInfo;

    private static PrefsStore prefs;

    private HeadInfoCache() {

    }

    public static HeadInfoCache getInstance(Context context) {
        if (instance == null) {
            synchronized (HeadInfoCache.class) {
                if (instance == null) {
                    instance = new HeadInfoCache();
                    // The preferences store is created only together with the first instance and
                    // from the application context, so later calls ignore the context they pass.
                    prefs = new PrefsStore(context.getApplicationContext(), "headInfoV5.5");
                }
            }
        }
        return instance;
    }

    public void setHeadInfo(HomeTotalHeadInfoEntity headInfo) {
        this.headInfo = headInfo;
        String jsonEntity = GsonHelper.getInstance().gson.toJson(headInfo);
        // The header is stored under one key, so each call overwrites the previous one.
        prefs.setString("current_head_info", jsonEntity);
    }

    public HomeTotalHeadInfoEntity getHeadInfo() {
        if (headInfo == null) {
            synchronized (LoginManager.class) {
                if (headInfo == null) {
                    headInfo = loadHeadInfo();
                }
            }
        }
        return headInfo;
    }

    private HomeTotalHeadInfoEntity loadHeadInfo() {
        String headInfoJson = prefs.getString("current_head_info");
        // No saved entry means no header; otherwise Gson rebuilds the entity from the JSON.
        if(headInfoJson == null) return null;
        return GsonHelper.getInstance().gson.fromJson(headInfoJson, HomeTotalHeadInfoEntity.class);
    }

    public HomeHeadInfoEntity getCityGuideInfo(){
        HomeTotalHeadInfoEntity headInfo = getHeadInfo();
        if(headInfo == null){
            return null;
        }
        return headInfo.getCityGuide();
    }

    public HomeHeadInfoEntity getGameplayInfo(){

        HomeTotalHeadInfoEntity headInfo = getHeadInfo();
        if(headInfo == null){
            return null;
        }
        return headInfo.getGameplayExploration();
    }

    public HomeHeadInfoEntity getMembershipInfo(){

        HomeTotalHeadInfoEntity headInfo = getHeadInfo();
        if(headInfo == null){
            return null;
        }
        return headInfo.getMembershipSquare();
    }

}
