/*
 * Fills the local provinceName and cityName tables from the server's province and city list, or
 * from a bundled asset when the request fails, and is meant to run on its own thread through
 * run(). It first counts provinceName rows and stops if more than one exists. Otherwise it parses
 * each province and its cities with Gson into CityBean and inserts them with hand-built SQL. An
 * optional LoadListener is told when the table already had rows, and again from the finally block
 * once loading ends.
 */
package com.meldadex.code.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.base.databases.DBOperation;
import com.meldadex.code.entity.AbstractReturnObject;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.GsonHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市数据加载
 */

public class CityDataLoader extends Thread {
    /**
     * Needed for both the network client and the asset fallback, so it must be non-null before
     * run().
     */
    Context context;
    LoadListener listener;

    public CityDataLoader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        loadCities();
    }

    public void loadCities() {
        String cityUrl = ServerConfig.getInstance().getApiUrl() + "config/procityList";
        try {
            String cursor = "";
            boolean cityExist = false;
            // A row count of 0 or 1 counts as "not loaded" and leads to a full reload; only 2 or
            // more rows skip the download.
            Cursor cursorTemp = DBOperation.getInstance().query("provinceName",
                    new String[]{"count(*)"}, null, null);
            if (cursorTemp != null) {
                cursorTemp.moveToFirst();
                cursor = cursorTemp.getInt(0) + "";
                if (listener != null) listener.onCitiesAlreadyLoaded();
                if (Integer.parseInt(cursor) > 1) {
                    cityExist = true;
                }
            }
            if (cursorTemp != null) cursorTemp.close();
            if (cityExist) {
                // Returning here still runs the finally block, so onLoadFinished follows
                // onCitiesAlreadyLoaded.
                return;
            }
            DBOperation.getInstance().close();
            String cityRet=null;
            try {
                // Any non-200 code or thrown exception falls back to the asset, so cityRet always
                // holds some JSON text.
                AbstractReturnObject arob = ApiClient.getInstance(context).getSync(cityUrl);
                if (arob.code == 200) {
                    cityRet = arob.message;
                } else {
                    cityRet = readDefaultCityData();
                }
            } catch (Exception e) {
                cityRet = readDefaultCityData();
            }
            // Expected shape: an object whose "data" array holds elements with a "provincename"
            // string, itself JSON for a CityBean, and a "cityname" array.
            JSONObject cityArr = new JSONObject(cityRet);
            JSONArray array = cityArr.getJSONArray("data");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                // The try is per province, so one malformed element is logged and skipped while
                // the rest are still inserted.
                try {
                    JSONObject json = array.getJSONObject(i);
                    CityBean bean = GsonHelper.getInstance().gson.fromJson(
                            json.getString("provincename"), CityBean.class);
                    // Numeric ids go in bare and names are quoted; for example, He"bei becomes
                    // "He""bei".
                    String sql = "insert into provinceName(id,name) values(" + bean.id + ",\""
                            + escapeSqlText(bean.name) + "\");";
                    DBOperation.getInstance().execSql(sql);
                    JSONArray cityj = json.getJSONArray("cityname");
                    if (cityj == null) return;
                    int lencity = cityj.length();
                    for (int j = 0; j < lencity; j++) {
                        JSONObject jcity = cityj.getJSONObject(j);
                        CityBean city = GsonHelper.getInstance().gson
                                .fromJson(jcity.toString(), CityBean.class);
                        String citySql = "insert into cityName(id,name,provinceId) values("
                                + city.id + ",\"" + escapeSqlText(city.name) + "\"," + bean.id + ");";
                        DBOperation.getInstance().execSql(citySql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (listener != null) listener.onLoadFinished();
        }
    }

    // 双引号字符串中的引号需要成对转义
    private static String escapeSqlText(String value) {
        // Doubling the quote keeps it literal inside a double-quoted SQL string; a null name
        // passes through and concatenates as null.
        return value == null ? null : value.replace("\"", "\"\"");
    }

    @NonNull
    private String readDefaultCityData() throws IOException {
        AssetManager am = context.getAssets();
        // Lines are joined without separators, which suits JSON but drops line breaks inside
        // string values.
        BufferedReader reader = new BufferedReader(new InputStreamReader(am.open("defaultData/defaultAllCity.txt")));
        String readLine = reader.readLine();
        StringBuilder cityRetBuilder = new StringBuilder();
        //读取默认的城市数据，在请求城市数据失败时使用
        while (readLine != null) {
            cityRetBuilder.append(readLine);
            readLine = reader.readLine();
        }
        reader.close();
        return cityRetBuilder.toString();
    }

    /**
     * Both callbacks run on the loader thread, not the UI thread.
     */
    public interface LoadListener {
        void onLoadFinished();

        void onCitiesAlreadyLoaded();
    }
}
