/*
 * Shows a list of coupons handed in through newInstance and lets the user claim or use each one.
 * The list is stored as a parcelable array under "list_data", read back in initData and bound to
 * the adapter in initView, and initData also builds the claim presenter. Tapping the operation
 * view on a status "1" coupon sends a claim request with couponId and activityId. The success
 * callback then finds every coupon with the returned id, copies the returned button text and
 * status onto it and refreshes that row. Status "2" coupons open their scheme URL through the
 * router and log a click event.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.ClickableAdapter;
import com.meldadex.code.adapter.recycler.member.BengbengCouponAdapter;
import com.meldadex.code.base.fragment.BaseFragment;
import com.meldadex.code.entity.bengbeng.BengBengCouponEntity;
import com.meldadex.code.entity.bengbeng.GetCouponEntity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.router.Router;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TicketListFragment extends BaseFragment {
    /**
     * Coupons read from the arguments, null when no arguments were given; the claim callback
     * changes entries in place and refreshes rows by their index in this list.
     */
    private ArrayList<BengBengCouponEntity> coupons;

    /**
     * Presenter whose request parameters are an ArrayMap holding couponId and activityId and whose
     * result is a GetCouponEntity.
     */
    private MainPresenter<GetCouponEntity, ArrayMap<String, String>> couponRequest;

    private BengbengCouponAdapter adapter;

    public static TicketListFragment newInstance(ArrayList<BengBengCouponEntity> coupons) {
        TicketListFragment fragment = new TicketListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list_data", coupons);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ticket_list;
    }

    @Override
    protected void initData(Bundle bundle) {
        Bundle argument = getArguments();
        if (argument != null) {
            // Unchecked cast; if "list_data" is absent, get returns null and coupons stays null.
            coupons =  (ArrayList<BengBengCouponEntity>)argument.get("list_data");
        }
        // Clicks check couponRequest for null, so a claim is only sent once this has run.
        setupCouponRequest();
    }

    private void setupCouponRequest() {
        couponRequest = new MainPresenter<GetCouponEntity, ArrayMap<String, String>>() {
            @Override
            protected Observable<HttpResult<GetCouponEntity>> fetch(ApiService apiService, ArrayMap<String, String> stringStringArrayMap) {
                return apiService.collectCoupon(stringStringArrayMap);
            }
        };

        couponRequest.setCallback(new BasePresenter.Callback2<GetCouponEntity, ArrayMap<String, String>>() {
            @Override
            public void onSuccess(GetCouponEntity getCouponEntity, ArrayMap<String, String> stringStringArrayMap) {
                // A null result leaves every coupon and row unchanged.
                if (getCouponEntity == null) {
                    return;
                }
                if (coupons != null) {
                    // The loop does not stop at the first match, so every entry with the same id
                    // is updated; with ids A, B, A and a result for A, rows 0 and 2 are refreshed.
                    for (int i = 0; i < coupons.size(); i++) {
                        BengBengCouponEntity couponEntity = coupons.get(i);
                        if (couponEntity != null && couponEntity.getId() != null && couponEntity.getId().equals(getCouponEntity.getId())) {
                            couponEntity.setBtnText(getCouponEntity.getBtnText());
                            couponEntity.setStatus(getCouponEntity.getStatus());
                            // The adapter is null if a result arrives before initView has run; the
                            // entity is still updated.
                            if (adapter != null) {
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }

            @Override
            public void onApiError(@NonNull ApiException e, ArrayMap<String, String> stringStringArrayMap) {
                // Any API failure only shows the exception message in a short toast; the coupon
                // keeps its old status.
                ToastUtil.showShort(getContext(), e.getMessage());
            }
        });
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BengbengCouponAdapter();
        adapter.setChildClickListener(createOperationListener());
        adapter.setItemClickListener(createItemClickListener());
        recyclerView.setAdapter(adapter);
        // The adapter receives coupons even when it is null.
        adapter.setItems(coupons);
    }

    private ClickableAdapter.ItemClickListener<BengBengCouponEntity> createItemClickListener() {
        return new ClickableAdapter.ItemClickListener<BengBengCouponEntity>() {
            @Override
            public void onItemClick(@NonNull BengBengCouponEntity entity) {
                // Only status "2" rows react to a tap on the whole row; taps on other rows do
                // nothing.
                if ("2".equals(entity.getStatus())) {
                    Router.getInstance().open(getContext(), entity.getSchemeUrl());
                    reportCouponClick(entity);
                }
            }
        };
    }


    private void reportCouponClick(@NonNull BengBengCouponEntity entity) {
        // LinkedHashMap keeps insertion order, so position is placed before coupon_id in the
        // event.
        LinkedHashMap eventMap = new LinkedHashMap <String, Object>();
        eventMap.put("position", "center");
        eventMap.put("coupon_id", entity.getId());
        StatisticsManager.getInstance().trackEventWithParams(getContext(), "couponcenter_touse_cli", eventMap);
    }

    private ClickableAdapter.ChildClickListener<BengBengCouponEntity> createOperationListener() {
        return new ClickableAdapter.ChildClickListener<BengBengCouponEntity>() {
            @Override
            public void onChildClick(View v, @NonNull BengBengCouponEntity entity) {
                // Only clicks on the tv_operation view are handled; other child views are ignored.
                if (v != null && v.getId() == R.id.tv_operation) {
                    // getStatus() must not be null here, because a switch on a null String throws
                    // NullPointerException.
                    switch (entity.getStatus()) {
                        case "1":
                            if (couponRequest != null) {
                                ArrayMap<String, String> arrayMap = new ArrayMap<>();
                                arrayMap.put("couponId", entity.getId());
                                arrayMap.put("activityId", entity.getActivityId());
                                // The status and button text change only when the server answers
                                // through the success callback above.
                                couponRequest.requestWith(arrayMap);
                                // The claim event is logged as soon as the request is sent,
                                // whatever its outcome.
                                StatisticsManager.getInstance().trackEventWithValue(getContext(), "couponcenter_get_cli", entity.getId());
                            }

                            break;

                        case "2":
                            Router.getInstance().open(getContext(), entity.getSchemeUrl());
                            reportCouponClick(entity);

                            break;

                        default:
                            break;
                    }

                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment that is destroyed before initData created the
        // presenter.
        if (couponRequest != null) {
            couponRequest.detach();
        }
    }
}
