/*
 * Fetches the share tag data for the current city and caches it as JSON under "topicIssueCache". A
 * daily instance reads the stored day of year when it is built, and fetch skips the request when
 * that day matches today. The one-argument constructor leaves checkDaily false, so its fetch
 * always sends the request. After starting the request, fetch stores today's day number whatever
 * the outcome of the call.
 */
package com.meldadex.code.task;

import android.content.Context;

import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.cache.JsonFileStore;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.live.MomentIssue;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.CityManager;

import java.util.Calendar;

public class DailyShareTagLoader {

    private Context context;

    private String shareTagKey = "keyUpdateShareTag";

    /**
     * Day of year (1 to 366) of the last fetch; it stays 0 with the one-argument constructor,
     * which never reads the stored value.
     */
    private int lastCheckDay;

    private boolean checkDaily;

    public DailyShareTagLoader(Context c) {
        context = c;
    }


    public DailyShareTagLoader(Context c, boolean daily) {
        context = c;
        checkDaily = daily;
        lastCheckDay = AppConfigStore.getInstance(context).getInt(shareTagKey);
    }

    public void fetch() {
        CityBean cityBean = CityManager.getInstance().getCurrentCity(context);

        // Without a current city there is no cityId to send, and the stored day is left unchanged.
        if (cityBean == null) {
            return;
        }
        if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == lastCheckDay) {
            if(checkDaily){
                return;
            }

        }
        String url = ServerConfig.getInstance().getSnsUrl();
        url = url + "share/getShareTagByCityId?cityId=" + cityBean.id;
        ApiClient.postForType(url, null, null, MomentIssue.class, new ApiClient.ResultCallback<MomentIssue>() {
            @Override
            public void onSuccess(MomentIssue momentIssue) {
                // Each reply replaces the previous cache; errors are ignored, so the old cache
                // remains.
                JsonFileStore<MomentIssue> store = new JsonFileStore<>("topicIssueCache");
                store.save(context, momentIssue);
            }

            @Override
            public void onError(int code, String error) {
            }
        });

        // Written right after the request is started, not in onSuccess.
        lastCheckDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        AppConfigStore.getInstance(context).setInt(shareTagKey, lastCheckDay);
    }

}
