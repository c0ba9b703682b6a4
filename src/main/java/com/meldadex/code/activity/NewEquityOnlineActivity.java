/*
 * Shows a single, non-paged list of newly added member equities for the current city, fetched
 * through a MainPresenter. requestData passes the current city id to the presenter. On success,
 * each equity is wrapped in a view model, the list is set on the adapter, and a subtitle banner
 * slides down and then slides up and hides 2600 ms later. initViews builds the presenter and
 * animations, initData finds the banner views and turns off load-more, and onDestroy detaches the
 * presenter, cancels both animations and removes any pending hide.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.base.CommonListActivity;
import com.meldadex.code.adapter.recycler.base.BaseListAdapter;
import com.meldadex.code.adapter.recycler.decor.ListDividerDecoration;
import com.meldadex.code.adapter.recycler.holder.NewMemberEmptyViewHolder;
import com.meldadex.code.adapter.recycler.member.MemberEquityAdapter;
import com.meldadex.code.entity.equity.NewOnlineEquityEntity;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModelV2;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.EquityEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.CityManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class NewEquityOnlineActivity extends CommonListActivity<NewMemberEquityViewModelV2, NewMemberEmptyViewHolder> {
    private LinearLayout refreshNumLayout;
    private TextView refreshNumText;
    private Animation slideDownAnim;
    private Animation slideUpAnim;
    /**
     * Posted on refreshNumLayout after each successful load and removed in onDestroy.
     */
    private Runnable hideRunnable;
    /**
     * The first type is the response entity; the second is the request argument, here the city id
     * string.
     */
    private MainPresenter<NewOnlineEquityEntity, String> presenter;

    @Override
    @NonNull
    protected String getTitleText() {
        return "新上权益";
    }

    @NonNull
    @Override
    protected BaseListAdapter<NewMemberEquityViewModelV2, NewMemberEmptyViewHolder> createAdapter() {
        return new MemberEquityAdapter();
    }

    @Override
    protected void requestData() {
        // Does nothing while the presenter has not yet been created.
        if (presenter != null)
            presenter.requestWith(CityManager.getInstance().getCurrentCityIdString(this));
    }

    @Override
    protected void initViews() {
        initPresenter();
        initAnimations();
    }

    private void initAnimations() {
        slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.top_down);
        slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The banner is made visible as the slide-down starts, so it can be seen
                // throughout the animation.
                ViewUtils.setGone(false , refreshNumLayout);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.top_up);
        slideUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The banner is set gone only once the slide-up has finished, so the animation
                // stays visible until its end.
                ViewUtils.setGone(true,refreshNumLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        hideRunnable = new Runnable() {

            @Override
            public void run() {
                // The layout is looked up in initData, so this guards against a run before it has
                // been found.
                if (refreshNumLayout != null) {
                    refreshNumLayout.startAnimation(slideUpAnim);
                }
            }
        };

    }

    private void initPresenter() {
        presenter = new MainPresenter<NewOnlineEquityEntity, String>() {
            @Override
            protected Observable<HttpResult<NewOnlineEquityEntity>> fetch(ApiService api, String cityId) {
                return api.getNewOnlineEquity(cityId);
            }
        };
        presenter.setCallback(new BasePresenter.Callback2<NewOnlineEquityEntity, String>() {
            @Override
            public void onSuccess(NewOnlineEquityEntity entity, String cityId) {
                // The loading flag and pull-to-refresh state are reset on both success and error,
                // so the next refresh can start.
                loading = false;
                loadingView.hideLoading();
                recyclerView.refreshComplete();
                if (entity != null) {
                    // An empty entity shows the empty view and leaves the adapter's items as they
                    // were.
                    if (entity.isEmpty()) {
                        loadingView.showEmpty();
                    } else {
                        if (adapter != null) {
                            List<NewMemberEquityViewModelV2> list = new ArrayList<>();
                            // One view model per EquityEntity, keeping the server's order.
                            for (EquityEntity equityItem : entity.getNewEquity()) {
                                NewMemberEquityViewModelV2 viewModelV2 = new NewMemberEquityViewModelV2(equityItem);
                                list.add(viewModelV2);
                            }
                            refreshNumText.setText(entity.getSubTitle());
                            refreshNumLayout.startAnimation(slideDownAnim);
                            // The slide-up starts 2600 ms after the slide-down is started, not
                            // after it ends.
                            refreshNumLayout.postDelayed(hideRunnable,2600);
                            // setItems replaces the whole list, which fits because load-more is
                            // disabled below.
                            adapter.setItems(list);
                        }
                    }
                } else {
                    loadingView.showEmpty();
                }
            }

            @Override
            public void onApiError(@NonNull ApiException e, String EquityId) {
                loading = false;
                recyclerView.refreshComplete();
                // On error the failed state is shown and any items already in the adapter are left
                // in place.
                loadingView.showFailed();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recyclerView.addItemDecoration(new ListDividerDecoration(this));
        // Paging is switched off, so a pull-down refresh is the only way to reload and onLoadMore
        // has nothing to do.
        recyclerView.setNoMore(true);
        recyclerView.setLoadingMoreEnabled(false);

        refreshNumLayout = (LinearLayout) findViewById(R.id.refresh_num_layout);
        refreshNumText = (TextView) findViewById(R.id.refresh_num_tv);

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_online_equity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The event is tracked on every resume, including when the user returns from another
        // screen.
        StatisticsManager.getInstance().trackEvent(this,"square_newest_open");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.detach();
        slideUpAnim.cancel();
        slideDownAnim.cancel();
        // Removing the pending hide stops it from running after the activity is gone.
        refreshNumLayout.removeCallbacks(hideRunnable);
    }
}
