/*
 * Requests the city list from the server, caches the raw JSON, parses it and reports the result.
 * load picks the hotel list or the regular list and adds the position when one is known. The
 * response callback ends in onCitiesLoaded through either handleResponse or onLoadFailed.
 * onCitiesLoaded clears the loading flag, refreshes CityManager for the regular list, notifies the
 * listener and posts a LocationBackEvent when the cached data changed. The loading flag lets only
 * one request run per instance at a time.
 */
package com.meldadex.code.task;

import android.content.Context;

import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.eventbus.LocationBackEvent;
import com.meldadex.code.entity.wrapper.CityParseWrapper;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.ResponseParser;
import com.meldadex.code.util.StatLog;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LocationHelper2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadCityTask {

    private Context context;

    /**
     * Set when a request starts and cleared only in onCitiesLoaded, which every success and
     * failure path reaches.
     */
    private boolean loading;

    /**
     * Kept in a field because the response callback reads it later, both to pick the cache file
     * and to skip the CityManager update.
     */
    private boolean hotelMode;

    private LoadCityListener listener;

    public LoadCityTask(Context c) {
        context = c;
    }

    /**
     * Returns this so calls can be chained, e.g. new LoadCityTask(c).setListener(l).load().
     */
    public LoadCityTask setListener(LoadCityListener l) {
        listener = l;
        return this;
    }

    /**
     * Uses the position held by LocationHelper2; a null location sends the request without pos.
     */
    public void load() {
        load(LocationHelper2.getInstance().getLocation());
    }

    public void load(LocationInfo locationInfo) {
        load(locationInfo, false);
    }

    public void loadWithLocation() {
        load(LocationHelper2.getInstance().getLocation(), true);
    }

    public void load(LocationInfo locationInfo, boolean hotel) {
        log("开始请求城市");
        // A second call made while a request is running is dropped, not queued, and its location
        // is ignored.
        if (loading) {
            log("上一个任务正在请求中。。。，终止当前请求");
            return;
        }

        loading = true;

        String url = null;
        String mobileUrl = ServerConfig.getInstance().getMobileUrl();

        hotelMode = hotel;

        if(hotelMode){
            url = mobileUrl + "city/hotelCityList";
        }else {
            url = mobileUrl + "city/dynmiclist-v6.1";
        }

        // Earlier requests under the shared tag are cancelled only when a position is sent, so a
        // located request replaces a pending one; the new request then reuses the same tag.
        // Longitude comes before latitude, e.g. pos=116.4,39.9&coordType=1.
        if (locationInfo != null) {
            // 清除旧请求
            ApiClient.cancelByTag("emptyLocationTag");
            url = url + "?pos=" + locationInfo.longitude + "," + locationInfo.latitude + "&coordType=1";
        }

        ApiClient.postAsync(url, null, "emptyLocationTag", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onLoadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status, a missing body, a nonzero code field and any read or parse
                // error all end in onLoadFailed.
                if (!response.isSuccessful()) {
                    onLoadFailed();
                    return;
                }

                log("onResponse_请求城市成功");
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        JSONObject json = new JSONObject(body.string());
                        int code = json.getInt("code");
                        if (code != 0) {
                            onLoadFailed();
                            return;
                        }

                        handleResponse(json);
                    } else {
                        onLoadFailed();
                    }
                } catch (JSONException | IOException e) {
                    StatLog.logCityTag(e.getMessage());
                    onLoadFailed();
                }
            }

            private void handleResponse(JSONObject json) {
                FilesObjectStore store = new FilesObjectStore(hotelMode ? "allHotelCityCacheV6.1" : "allCityCacheV6.1");

                // The old cache is read before it is overwritten, so onCitiesLoaded can compare
                // the old and new text.
                String oldData = (String) store.load(context);

                // The raw JSON is cached even if the parse below yields null.
                store.save(context, json.toString());

                CityParseWrapper wrapper = ResponseParser.parseCityData(json);

                onCitiesLoaded(wrapper, json.toString(), oldData);
            }

        });
    }

    /**
     * Runs for both success and failure; on failure all three arguments are null, so no event is
     * posted and the listener receives null.
     */
    private void onCitiesLoaded(CityParseWrapper wrapper, String newData, String oldData) {
        loading = false;

        if (wrapper != null) {
            log("请求_城市_数据_成功");
        } else {
            log("请求_城市_数据_失败");
        }

        // A hotel list is only cached and passed to the listener. Only the regular list replaces
        // CityManager's cities, which are copied from the map values into a list before init.
        if (context != null && !hotelMode) {
            if (wrapper != null) {
                HashMap<String, CityBean> cities = wrapper.getAllCities();
                if (cities != null) {
                    Iterator<CityBean> iterator = cities.values().iterator();
                    ArrayList<CityBean> beans = new ArrayList<>();
                    while (iterator.hasNext()) {
                        CityBean cityBean = iterator.next();
                        beans.add(cityBean);
                    }
                    CityManager.getInstance().setAllCities(beans, context);
                    CityManager.getInstance().init(context);

                }
            }
        }

        if (listener != null) {
            listener.onLoaded(wrapper);
        }

        // Cleared on every outcome.
        LocationHelper2.getInstance().setLoading(false);
        // An event follows when the new JSON differs from the cache or when there was no cache;
        // identical text posts nothing.
        if (newData != null && oldData != null && !newData.equals(oldData)) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new LocationBackEvent());

        } else if (oldData == null && newData != null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new LocationBackEvent());
        }
    }

    /**
     * Sends every failure through the shared completion path so that loading is reset.
     */
    private void onLoadFailed() {
        onCitiesLoaded(null, null, null);
    }

    private void log(String msg) {
        StatLog.logCity("LoadCityTask_" + msg);
    }

    public interface LoadCityListener {
         void onLoaded(CityParseWrapper wrapper);
    }

}
