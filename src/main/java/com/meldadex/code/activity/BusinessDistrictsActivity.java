/*
 * Shows a paged list of hot business districts for the current city. initContent takes the title
 * from the route's "title" query parameter, or else from a string resource, attaches the adapter
 * and starts the first load. loadData appends page, city and position parameters to the base
 * class's buffer and posts the request. The success callback replaces the rows on page 1 and
 * appends on later pages, then stores the end flag, pid and next page number in base class fields
 * for the following call.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.BusinessDistrictAdapter;
import com.meldadex.code.base.BaseListAc;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.BusinessDistrict;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LocationHelper2;

import java.lang.reflect.Type;

public class BusinessDistrictsActivity extends BaseListAc {

    @Override
    public int getLayoutId() {
        return R.layout.activity_business_district;
    }

    @Override
    protected void initContent() {
        Uri uri = getIntent().getData();
        adapter = new BusinessDistrictAdapter(this);
        if (null != uri && !com.meldadex.code.util.StringUtils.isEmpty(uri.getQueryParameter("title"))) {
            title = uri.getQueryParameter("title");
            titleView.setText(title);
        } else {
            title = getString(R.string.hot_district);
            titleView.setText(R.string.hot_district);
        }
        refreshListView.setAdapter(adapter);
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Everything is appended to the base class's buffer after super.loadData() has run, with
        // pageSize fixed at 10; page 2 for city 5 adds "&page=2&cityId=5" followed by the position
        // parameter.
        buffer.append(ServerConfig.getInstance().getMobileUrl()).append("cityguide/morelist?dataType=5&pageSize=").append(10);
        buffer.append("&page=").append(page);
        buffer.append("&cityId=").append(CityManager.getInstance().getCurrentCityIdString(this));
        buffer.append(LocationHelper2.getInstance().getPosParam("&"));

        Type type = new TypeToken<AbstractList<BusinessDistrict>>() {
        }.getType();
        ApiClient.postOnMainThread(buffer.toString(), null, null, type, new ApiClient.ResultCallback<AbstractList<BusinessDistrict>>() {
            @Override
            public void onSuccess(AbstractList<BusinessDistrict> data) {
                // finishLoading runs before the lifecycle check, so the base class's loading state
                // is cleared even when the activity is closing; after that check no view is
                // touched.
                finishLoading();
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (loadingView.loading || loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hideLoading();
                }
                // Only the first page clears the adapter; later pages append to what is shown.
                if (page == 1) {
                    adapter.clear();
                }
                adapter.addAll(data.doc);
                endReached = data.isEnd;
                query = data.pid;
                // The next page number comes from the server rather than page + 1, so page == 1
                // holds only for a load that starts from the first page.
                page = data.nextPage;
                updateFooter();
            }

            @Override
            public void onError(int code, String message) {
                finishLoading();
                showLoadError(code, message);
            }
        });
    }


}
