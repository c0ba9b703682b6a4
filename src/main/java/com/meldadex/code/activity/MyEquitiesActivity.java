/*
 * Shows the user's equities as one flat list built from a single, unpaged request. initViews
 * creates a MainPresenter whose fetch calls getMyEquities, and requestData triggers it only once
 * that presenter exists. On success, each group is flattened into a title row, its content rows
 * and a divider between groups; an error shows the failed state. Loading more is turned off in
 * initData, and the presenter is detached in onDestroy.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.meldadex.code.R;
import com.meldadex.code.activity.base.CommonListActivity;
import com.meldadex.code.adapter.recycler.base.BaseListAdapter;
import com.meldadex.code.adapter.recycler.member.MyEquitiesAdapter;
import com.meldadex.code.entity.viewModel.MyEquitiesContentViewModel;
import com.meldadex.code.entity.viewModel.multiType.MyEquitiesViewModelV2;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.MyEquityEntity;
import com.meldadex.code.retrofitok.responseEntity.MyEquityItemEntity;
import com.meldadex.code.retrofitok.responseEntity.MyEquitySubWrapperEntity;
import com.meldadex.code.retrofitok.responseEntity.MyEquityWrapperEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class MyEquitiesActivity extends CommonListActivity<MyEquitiesViewModelV2, RecyclerView.ViewHolder> {

    private MainPresenter<MyEquityWrapperEntity, Void> equitiesRequest;

    @NonNull
    @Override
    protected BaseListAdapter<MyEquitiesViewModelV2, RecyclerView.ViewHolder> createAdapter() {
        return new MyEquitiesAdapter();
    }

    @Override
    protected void requestData() {
        // Does nothing until initViews has created the presenter.
        if(null == equitiesRequest) return;
        equitiesRequest.request();
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Everything arrives in one response, so the list starts with "no more" set and load-more
        // turned off.
        recyclerView.setNoMore(true);
        recyclerView.setLoadingMoreEnabled(false);
    }


    @Override
    protected void initViews() {
        // Void is the request parameter type, because this call takes no arguments.
        equitiesRequest = new MainPresenter<MyEquityWrapperEntity, Void>() {
            @Override
            protected Observable<HttpResult<MyEquityWrapperEntity>> fetch(ApiService apiService, Void aVoid) {
                return apiService.getMyEquities();
            }
        };
        equitiesRequest.setCallback(new BasePresenter.Callback2<MyEquityWrapperEntity, Void>() {
            @Override
            public void onSuccess(MyEquityWrapperEntity data, Void aVoid) {
                // loading is cleared in both callbacks so that a later refresh can start.
                loading = false;
                List<MyEquitySubWrapperEntity> eqInfos = data.getMyEqInfos();
                recyclerView.refreshComplete();
                if(null != eqInfos){
                    List<MyEquitiesViewModelV2> viewModelList = new ArrayList<>();
                    // For example, two groups with 3 and 2 entries become title, 3 contents,
                    // divider, title, 2 contents: 8 rows in all.
                    for(int index = 0, size = eqInfos.size(); index < size; index++){
                        MyEquitySubWrapperEntity subEntity = eqInfos.get(index);
                        // Null groups or groups with null content add no rows.
                        if(null == subEntity) continue;
                        MyEquityItemEntity item = subEntity.getContent();

                        if(null == item) continue;

                        viewModelList.add(MyEquitiesViewModelV2.getTypeTitle(item.getTitleModel()));
                        List<MyEquityEntity> list = item.getList();
                        if(null != list){
                            for (MyEquityEntity entity : list) {
                                viewModelList.add(MyEquitiesViewModelV2.getTypeContent(new MyEquitiesContentViewModel(entity)));
                            }
                        }
                        // No divider is added after the entry at the last index.
                        if(index != size - 1){
                            viewModelList.add(MyEquitiesViewModelV2.getTypeDivider());
                        }
                    }

                    // A reply whose groups yield no rows shows the same no-data message as a
                    // missing group list.
                    if(viewModelList.size() > 0){
                        adapter.setItems(viewModelList);
                        loadingView.hideLoading();
                    }else{
                        loadingView.showNoData(R.string.no_equity);
                    }
                }else{
                    loadingView.showNoData(R.string.no_equity);
                }
            }

            @Override
            public void onApiError(@NonNull ApiException e, Void aVoid) {
                loading = false;
                loadingView.showFailed();
                recyclerView.refreshComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != equitiesRequest) {
            // Detached when the activity is destroyed, which drops the presenter's hold on it.
            equitiesRequest.detach();
        }
    }

    @NonNull
    @Override
    protected String getTitleText() {
        return "我的权益";
    }


    /**
     * Left empty because loading more is disabled in initData.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_equities;
    }

}
