/*
 * Shows the YPass member page for the current city as one object drawn by the adapter, plus a
 * floating ad when the application's isFeatureEnabled() returns false. onViewCreated sets up the
 * ad stub, adapter and URL, starts loadData, and hides the ad while the list is dragged or
 * settling. EventBus events are registered in showLoading and unregistered in onDestroy. Each
 * event either changes a coupon count locally or starts a reload.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.adapter.recycler.member.MemberPassAdapter;
import com.meldadex.code.base.YBaseListFragment;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.CardEvent;
import com.meldadex.code.entity.MemberYPass;
import com.meldadex.code.entity.YPassCoupon;
import com.meldadex.code.entity.eventbus.MemberRightEvent;
import com.meldadex.code.manager.FloatAdManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.UrlBuilder;
import com.meldadex.code.util.image.CityManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberYPassFragment extends YBaseListFragment {

    private MemberPassAdapter adapter;
    private MemberYPass ypass;
    private FloatAdManager floatAdManager;
    private ViewStub floatAdStub;

    @Override
    protected void showLoading() {
        super.showLoading();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        floatAdManager = new FloatAdManager();
        floatAdStub = (ViewStub) view.findViewById(R.id.view_stub_float_ad);
        adapter = new MemberPassAdapter(getContext());
        recyclerView.setAdapter(adapter);
        loader = new UrlBuilder(ServerConfig.getInstance().getMobileUrl() + "catalogData/ypass");
        loadData();

        app = (MeldaDexApplication) getActivity().getApplication();
        // Dragging or settling hides the ad; any other state shows it again only when
        // isFeatureEnabled() is false.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        floatAdStub.setVisibility(View.GONE);
                        break;
                    default:
                        loggedIn = app.isFeatureEnabled();
                        if (!loggedIn) {
                            floatAdStub.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Holds the last isFeatureEnabled() result; false means the floating ad is shown.
     */
    private boolean loggedIn;
    private MeldaDexApplication app;

    @Override
    public void loadData() {
        super.loadData();
        // The current city id is read again on each load.
        loader.appendParam("cityId", CityManager.getInstance().getCurrentCityIdString(getContext()));
        ApiClient.postOnMainThread(loader.toUrl(), null, null, MemberYPass.class, new ApiClient.ResultCallback<MemberYPass>() {
            @Override
            public void onError(int errCode, String errMsg) {
                onLoadError(errCode, errMsg, adapter.getItemCount());
            }

            @Override
            public void onSuccess(MemberYPass object) {
                ypass = object;
                loadingView.hideLoading();
                // A null reply keeps the earlier rows but still finishes the request and marks the
                // page complete.
                if (ypass != null) {
                    adapter.clearItems();
                    adapter.setMemberPass(ypass);
                }
                // Set to 1 because the whole page arrives in one reply.
                noMoreFlag = 1;
                completeRequest();
                loggedIn = app.isFeatureEnabled();
                // The ad is loaded from ypassFloat only when a reply arrived, but inflating and
                // showing run even after a null reply.
                if (!loggedIn) {
                    if (ypass != null) {
                        floatAdManager.loadAd(getContext(), ypass.ypassFloat);
                    }
                    floatAdManager.inflateAd(floatAdStub);
                    floatAdManager.showAd(getContext());
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberRightEvent event) {
        // Type 0 uses up one coupon locally, without a reload: each coupon with id "2" loses one
        // from its count but never goes below 0, e.g. 3 becomes 2 and 0 stays 0.
        if (event.type == 0 && ypass != null) {
            List<YPassCoupon> couponList = ypass.privilege.couponList;
            for (YPassCoupon coupon : couponList) {
                if ("2".equals(coupon.id)) {
                    if (coupon.count > 0) {
                        coupon.count--;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject<String> objectEvent) {
        // every event except 113 triggers a reload
        if (objectEvent.action == 113) {
            return;
        }
        loadingView.showLoadingWithBackground(R.color.transparent);
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragent_member_ypass;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardEvent cardEvent) {
        // Only mode 4 shows the loading view on a transparent background and reloads; other modes
        // are ignored.
        if (cardEvent.mode == 4) {
            loadingView.showLoadingWithBackground(R.color.transparent);
            loadData();
        }
    }

    @Override
    public void onDetach() {
        // Resets the ad manager before the fragment detaches from its activity.
        floatAdManager.reset();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Unregisters the subscriber that showLoading registered.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
