/*
 * Shows discount benefits for the current city as a four-column grid of section titles and
 * merchant cards, refreshed by pull-down and with paging turned off. initData builds a
 * MainPresenter whose fetch asks ApiService for the city's total discount data, and requestData
 * and onRefresh both fire it with the current city id. Its callback flattens the sections into one
 * list of view models and then fills the adapter or shows the empty or failed state. The callback
 * set in initView makes title rows span the full row while merchants take one column each.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.meldadex.code.adapter.recycler.base.BaseListAdapter;
import com.meldadex.code.adapter.recycler.decor.TitleSpacingDecoration;
import com.meldadex.code.adapter.recycler.member.DiscountEquityAdapter;
import com.meldadex.code.base.fragment.BaseListFragment;
import com.meldadex.code.entity.viewModel.multiType.DiscountEquityViewModel;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.DiscountEquityEntity;
import com.meldadex.code.retrofitok.responseEntity.DiscountItemEntity;
import com.meldadex.code.retrofitok.responseEntity.TotalDiscountEquityEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.util.image.CityManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 折扣权益页面
 */

public class DiscountEquityFragment extends BaseListFragment<DiscountEquityViewModel, RecyclerView.ViewHolder> {

    /**
     * Null until initData calls initRequest. requestData and onRefresh call it without a check, so
     * they depend on initData having run first. onDestroy checks for null.
     */
    private MainPresenter<TotalDiscountEquityEntity, String> request;

    @Override
    protected BaseListAdapter<DiscountEquityViewModel, RecyclerView.ViewHolder> createAdapter() {
        return new DiscountEquityAdapter();
    }

    @Override
    protected void requestData() {
        request.requestWith(CityManager.getInstance().getCurrentCityIdString(getContext()));
    }

    @Override
    public void onRefresh() {
        request.requestWith(CityManager.getInstance().getCurrentCityIdString(getContext()));
    }

    /**
     * 执行无关ui的初始化
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initRequest();
    }

    private void initRequest(){
        // The anonymous subclass only supplies the network call, turning a city id string into the
        // total discount request.
        request = new MainPresenter<TotalDiscountEquityEntity, String>() {

            @Override
            protected Observable<HttpResult<TotalDiscountEquityEntity>> fetch(ApiService apiService, String cityId) {
                return apiService.getTotalDiscountEquity(cityId);
            }
        };
        request.setCallback(new BasePresenter.Callback2<TotalDiscountEquityEntity, String>() {
            @Override
            public void onSuccess(TotalDiscountEquityEntity result, String cityId) {
                // Ends the refresh indicator before any branching, so it stops whether the list is
                // filled or the empty state is shown.
                recyclerView.refreshComplete();
                if(result != null && !result.isEmpty()){
                    // Each non-null section adds one title item followed by one merchant item per
                    // card. For example, sections with 3 cards and with no cards give 5 items:
                    // title, 3 merchants, title.
                    List<DiscountEquityViewModel> items = new ArrayList<>();
                    for(DiscountEquityEntity item : result.getSections()){
                        if(item != null){
                            //第一项 title
                            items.add(DiscountEquityViewModel.getTitle(item.getName()));
                            //其后为商户项
                            List<DiscountItemEntity> cards = item.getContents();
                            // A section with a null or empty card list still contributes its title
                            // row.
                            if(cards != null && cards.size() > 0){
                                for(DiscountItemEntity card : cards){
                                    items.add(DiscountEquityViewModel.getMerchant(card));
                                }
                            }
                        }
                    }
                    // The whole flattened list goes to the adapter at once, and only then is the
                    // loading view hidden.
                    adapter.setItems(items);
                    loadingView.hideLoading();
                }else{
                    // A null or empty result leaves the adapter untouched and shows the empty
                    // state.
                    loadingView.showEmpty();
                }
            }

            @Override
            public void onError(@NonNull ApiException e, String cityId) {
                loadingView.showFailed();
                // Ending the refresh here as well keeps a failed pull-to-refresh from staying in
                // its refreshing state.
                recyclerView.refreshComplete();
            }
        });
    }

    /**
     * Left empty because loading more is switched off in initView.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * 初始化 recyclerView
     */
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Four columns, so merchant items sit four to a row unless the callback in initView gives
        // an item more spans.
        return new GridLayoutManager(getContext(), 4);
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        recyclerView.addItemDecoration(new TitleSpacingDecoration(getContext()));
        recyclerView.setLoadingMoreEnabled(false);
        // The override returns 4 for items of view type 1 and 1 for everything else. Positions
        // outside 0..getItemCount()-1 also get 1, because getItemViewType is not called for them.
        recyclerView.setSpanCountParser(new XRecyclerView.d() {
            @Override
            public int a(GridLayoutManager layoutManager, int position) {
                // 类型为 1 的项占满整行
                if(position < adapter.getItemCount() && position >= 0
                        && adapter.getItemViewType(position) == 1){
                    // 4 equals the grid's column count, so a type-1 item takes a whole row.
                    return 4;
                }else{
                    return 1;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            // Detaches the presenter when the fragment is destroyed. The null check covers a
            // destroy before initData ran.
            request.detach();
        }
    }
}
