/* Stand-in for the AMap POI search (not served; the real one asks AMap's servers): asks the replacement server
 * (ServerConfig's base + "amap/place/around") for the places matching the query within the bound, in the
 * background, and answers on the main thread with code 1000, or 1802 and no places when it can't be reached. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldadex.code.network.ServerConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageSize = 20;
        int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PoiItem> pois = new ArrayList<>();
                int code = 1000;
                try {
                    pois.addAll(fetch());
                } catch (Exception e) {
                    code = 1802;
                }
                final int result = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(new PoiResult(pois), result);
                        }
                    }
                });
            }
        }).start();
    }

    private ArrayList<PoiItem> fetch() throws Exception {
        Uri.Builder url = Uri.parse(ServerConfig.getInstance().getApiHost() + "amap/place/around").buildUpon()
                .appendQueryParameter("keywords", query.keyword)
                .appendQueryParameter("types", query.type == null ? "" : query.type)
                .appendQueryParameter("city", query.city == null ? "" : query.city)
                .appendQueryParameter("offset", String.valueOf(query.pageSize))
                .appendQueryParameter("page", String.valueOf(query.pageNum));
        if (bound != null) {
            url.appendQueryParameter("location", bound.center.getLongitude() + "," + bound.center.getLatitude())
                    .appendQueryParameter("radius", String.valueOf(bound.radius));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
        ArrayList<PoiItem> pois = new ArrayList<>();
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JsonElement data = JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject().get("data");
            if (data == null || !data.isJsonArray()) {
                return pois;
            }
            for (JsonElement e : data.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                pois.add(new PoiItem(text(o, "name"), text(o, "address"),
                        new LatLonPoint(o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble()),
                        text(o, "tel"), o.get("distance").getAsInt(), text(o, "cityname"), text(o, "adname")));
            }
        } finally {
            connection.disconnect();
        }
        return pois;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
