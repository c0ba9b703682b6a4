/*
 * Lets the user choose a business district in one city and hands the choice back over EventBus.
 * initViews reads the city id from the intent and builds a presenter whose fetch calls the
 * district endpoint with that id. requestData sends the id through the presenter, and the callback
 * either fills the adapter or shows an empty or not-found state. Tapping a row posts a
 * BusinessDistrictEvent with the district's name and id and closes the screen, so the caller gets
 * the result through its subscriber rather than an activity result. Paging is switched off, and
 * the presenter is detached in onDestroy.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meldadex.code.activity.base.CommonListActivity;
import com.meldadex.code.adapter.BusinessDistrictListAdapter;
import com.meldadex.code.adapter.recycler.base.BaseListAdapter;
import com.meldadex.code.adapter.recycler.holder.BusinessDistrictHolder;
import com.meldadex.code.entity.eventbus.BusinessDistrictEvent;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.BusinessDistrictEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BusinessDistrictListActivity extends CommonListActivity<BusinessDistrictEntity, BusinessDistrictHolder> implements BusinessDistrictListAdapter.ItemClickListener<BusinessDistrictEntity> {

    private MainPresenter<List<BusinessDistrictEntity>, Integer> request;
    private int cityId;

    @Override
    protected void requestData() {
        // Does nothing until initViews has created the presenter.
        if (request != null) {
            request.requestWith(cityId);
        }
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra "key_city_id", else the route's ?key_city_id=...; with neither, cityId
            // stays -1 and is sent to the server as-is; with no intent at all it stays 0.
            cityId = intent.getIntExtra("key_city_id", -1);
            if (cityId == -1 && intent.getData() != null && intent.getData().getQueryParameter("key_city_id") != null) {
                // Integer.parseInt throws NumberFormatException if the route's value is not a
                // whole number.
                cityId = Integer.parseInt(intent.getData().getQueryParameter("key_city_id"));
            }
        }
        // The Integer passed to requestWith reaches fetch as its second argument and becomes the
        // endpoint's city parameter.
        request = new MainPresenter<List<BusinessDistrictEntity>, Integer>() {

            @Override
            protected Observable<HttpResult<List<BusinessDistrictEntity>>> fetch(ApiService service, Integer cityId) {
                return service.getBusinessDistricts(cityId);
            }
        };
        request.setCallback(new BasePresenter.Callback2<List<BusinessDistrictEntity>, Integer>() {

            @Override
            public void onSuccess(List<BusinessDistrictEntity> data, Integer cityId) {
                // Clears the base class's loading flag and ends the pull-to-refresh indicator
                // before any content state is chosen.
                loading = false;
                loadingView.hideLoading();
                recyclerView.refreshComplete();
                if (data != null) {
                    // An empty list shows the no-match state and still goes to setItems, so the
                    // adapter is given the empty list.
                    if (data.size() == 0) {
                        loadingView.showNoMatchResult();
                    }
                    if (adapter != null) {
                        adapter.setItems(data);
                    }
                } else {
                    loadingView.showNoMatchResult();
                }
            }

            @Override
            public void onApiError(@NonNull ApiException e, Integer cityId) {
                // On error the adapter's items are left as they were; only the not-found state is
                // shown.
                loading = false;
                recyclerView.refreshComplete();
                loadingView.showNotFound();
            }

        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The list is a single page, which is why onLoadMore below is left empty.
        recyclerView.setNoMore(true);
        recyclerView.setLoadingMoreEnabled(false);
    }

    @NonNull
    @Override
    protected String getTitleText() {
        return "选择商业圈";
    }

    @NonNull
    @Override
    protected BaseListAdapter<BusinessDistrictEntity, BusinessDistrictHolder> createAdapter() {
        BusinessDistrictListAdapter listAdapter = new BusinessDistrictListAdapter();
        listAdapter.setListener(this);
        return listAdapter;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemSelected(@NonNull BusinessDistrictEntity data) {
        // The event carries only the name and id; finish() right after returns to the screen that
        // subscribes to it.
        EventBus.getDefault().post(new BusinessDistrictEvent(data.getName(), data.getId()));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.detach();
        }
    }
}
