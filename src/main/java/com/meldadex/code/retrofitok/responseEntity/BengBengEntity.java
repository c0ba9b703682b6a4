/*
 * Describes one pop item with display fields, pop rules and a tab id. getSchemeUrl adds the
 * current city to the stored link on every call, and parse copies the display fields into a
 * Bengbeng object.
 */
package com.meldadex.code.retrofitok.responseEntity;

import android.net.Uri;

import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.entity.Bengbeng;
import com.meldadex.code.util.image.CityManager;

/**
 * 碰碰 popType:0只弹出一次,1多次弹出,2时间周期性弹出
 */
public class BengBengEntity {
    private String id;
    private String iconUrl;
    private String linkUrl;
    private String title;
    private String schemeUrl;
    private int styleType;
    private String content;
    private long expiredTime;
    /**
     * Kept as a string, so it matches the POP_TYPE constants only by string equality, not by
     * number.
     */
    private String popType;//（0只弹出一次,1多次弹出,2时间周期性弹出）
    private int[] popupRule;
    private String tabId;

    public static final String POP_TYPE_ONE = "0";
    public static final String POP_TYPE_MULTI = "1";
    public static final String POP_TYPE_PERIOD = "2";

    public String getId() {
        return id;
    }

    public String getPopType() {
        return popType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getStyleType() {
        return styleType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public int[] getPopupRule() {
        return popupRule;
    }

    public String getSchemeUrl() {
        if (schemeUrl != null) {
            Uri.Builder builder = Uri.parse(schemeUrl).buildUpon();
            builder.appendQueryParameter("cityId", CityManager.getInstance().getCurrentCityIdString(MeldaDexApplication.getInstance()));
            return builder.build().toString();
        }
        return schemeUrl;
    }

    public String getTabId() {
        return tabId;
    }

    /**
     * Passes iconUrl, linkUrl, title, content, styleType and expiredTime in that constructor
     * order; id, popType, popupRule, schemeUrl and tabId are not carried over.
     */
    public Bengbeng parse() {
        return new Bengbeng(iconUrl, linkUrl, title, content, styleType, expiredTime);
    }
}
