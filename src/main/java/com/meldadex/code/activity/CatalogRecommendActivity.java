/*
 * Lists recommended entries for one catalog. initData reads the city id, the catalog id from the
 * last path segment, and the title from the route; without a route it uses the current city and no
 * catalog id. It then builds the base request URL and starts the first load. loadData adds page
 * and pid and posts the request. The success callback clears the list on page 1, saves the next
 * page, pid and end flag for the next call, and appends the new entries.
 */
package com.meldadex.code.activity;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.adapter.RestaurantRecommendAdapter;
import com.meldadex.code.base.YBaseListActivity;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.BusinessFilter;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.UrlBuilder;
import com.meldadex.code.util.image.CityManager;

import java.lang.reflect.Type;

public class CatalogRecommendActivity extends YBaseListActivity {

    private RestaurantRecommendAdapter catalogAdapter;

    @Override
    protected void initData() {
        super.initData();
        String catalogId = null;
        String cityId;
        Uri uri = this.getIntent().getData();
        if (null != uri) {
            cityId = uri.getQueryParameter("cityId");
            if (uri.getLastPathSegment() != null) {
                catalogId = uri.getLastPathSegment();
            }
            String catalogTitle = uri.getQueryParameter("title");
            middleText.setText(catalogTitle);
        } else {
            cityId = CityManager.getInstance().getCurrentCityIdString(this);
        }
        catalogAdapter = new RestaurantRecommendAdapter(this);
        // String concatenation writes a null cityId or catalogId into the URL as the text "null".
        loader = new UrlBuilder(ServerConfig.getInstance().getMobileUrl() + "catalogData/list-v5.8-daily?pageSize=10&siteId=-2&cityId=" + cityId + "&catalogId=" + catalogId);
        recyclerView.setAdapter(catalogAdapter);
        loadData();
    }


    @Override
    protected void loadData() {
        super.loadData();
        // Page and pid come from the previous response; on the first call they hold the base
        // class's starting values.
        loader.appendParam("page", "" + page);
        loader.appendParam("pid", pageToken);

        Type type = new TypeToken<AbstractList<BusinessFilter>>() {
        }.getType();
        ApiClient.postOnMainThread(loader.toUrl(), null, null, type, new ApiClient.ResultCallback<AbstractList<BusinessFilter>>() {
            @Override
            public void onSuccess(AbstractList<BusinessFilter> data) {
                loadingView.hideLoading();
                // A null response skips the list update, but updateLoadState and completeRequest
                // still run.
                if (data != null) {
                    if (page == 1) {
                        catalogAdapter.clearItems();
                    }
                    page = data.nextPage;
                    pageToken = data.pid;
                    noMoreFlag = data.isEnd;
                    catalogAdapter.addAll(data.doc);
                }
                updateLoadState();
                completeRequest();
            }

            @Override
            public void onError(int code, String message) {
                // On error, completeRequest runs first, then the current item count is passed to
                // onLoadError.
                completeRequest();
                onLoadError(code, message, catalogAdapter.getItemCount());
            }
        });
    }

}
