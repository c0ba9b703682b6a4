/*
 * Shows one unpaged list of recommended member merchants for the current city. showLoading builds
 * the URL, creates the adapter with load-more turned off and starts loadData. A successful reply
 * replaces the adapter contents and marks the list as complete. Tapping the failed state, or an
 * AbstractObject event with action 112, reloads the list, and a CollectionEvent updates the
 * collection state of the shown rows.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.MemberChosenMerchantsAdapter;
import com.meldadex.code.base.YBaseListFragment;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.eventbus.CollectionEvent;
import com.meldadex.code.entity.member.MemberChosenMerchants;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.UrlBuilder;
import com.meldadex.code.util.image.CityManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberChosenMerchantsListFragment extends YBaseListFragment implements View.OnClickListener{

    private MemberChosenMerchantsAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and again in onViewCreated when the view is recreated; unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws when a subscriber that is already registered registers again, so this
        // check skips the call when onCreate has already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void showLoading() {
        super.showLoading();
        // The city id is read only here, so a later reload through loadData reuses this URL with
        // the city that was current at this point.
        loader = new UrlBuilder(ServerConfig.getInstance().getMobileUrl() + "equitiesRecommend/landingPage?cityId="+ CityManager.getInstance().getCurrentCityIdString(getContext()));
        adapter = new MemberChosenMerchantsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(false);
        loadingView.setOnFailedClickListener(this);
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        ApiClient.postOnMainThread(loader.toUrl(), null, null, new TypeToken<ArrayList<MemberChosenMerchants>>(){}.getType(), new ApiClient.ResultCallback<ArrayList<MemberChosenMerchants>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                completeRequest();
                onLoadError(errCode, errMsg, adapter.getItemCount());
            }

            @Override
            public void onSuccess(ArrayList<MemberChosenMerchants> merchantsList) {
                // Rows are cleared before the result is checked, so an empty reply also removes
                // any rows shown earlier.
                adapter.clearItems();
                completeRequest();
                if (merchantsList != null && merchantsList.size() != 0) {
                    adapter.addAll(merchantsList);
                    loadingView.hideLoading();
                    // noMoreFlag is set to 1 because the whole list arrives in one reply.
                    noMoreFlag = 1;
                    updateLoadState();
                } else
                    loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        loadingView.resetToLoading();
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CollectionEvent event) {
        adapter.updateCollectionState(event);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject<String> objectEvent) {
        if (objectEvent.action == 112) {
            loadingView.resetToLoading();
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
