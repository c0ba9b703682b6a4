/*
 * Web-view screen that checks, for a given SKU id, whether a benefit can be claimed and acts on
 * the answer. onCreate sets the layout, starts the dot animation and builds the check presenter,
 * so startCheck may only be called after onCreate. startCheck shows the loading view and sends the
 * request. On success, status 0 opens the card page through jumpToCard and any other status shows
 * an EquityDialog, while an API error only hides the loading view.
 */
package com.meldadex.code.base.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.meldadex.code.R;
import com.meldadex.code.activity.CommonWebViewActivity;
import com.meldadex.code.activity.fragment.dialog.EquityDialog;
import com.meldadex.code.entity.viewModel.EquityDialogViewModel;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.EquityReceiveCheckEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.view.DotAnimationView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.router.Router;

import io.reactivex.Observable;

public abstract class BaseEquityCheckHotelActivity extends CommonWebViewActivity {
    private MainPresenter<EquityReceiveCheckEntity, String> checkTask;

    private RepeatLoadingView loadingView;
    protected DotAnimationView dotAnimation;

    /**
     * Base address for jumpToCard. It must be set before a status 0 result arrives; otherwise a
     * toast is shown instead of navigating.
     */
    protected String jumpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        setupCheckTask();
    }

    private void initViews() {
        dotAnimation = (DotAnimationView) findViewById(R.id.dialog_loading);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);

        dotAnimation.reset();
        dotAnimation.startAnimation();
    }


    private void setupCheckTask() {
        checkTask = new MainPresenter<EquityReceiveCheckEntity, String>() {
            @Override
            protected Observable<HttpResult<EquityReceiveCheckEntity>> fetch(ApiService iMainActivityPage, String taskId) {
                return iMainActivityPage.checkEquityReceive(taskId);
            }
        };
        checkTask.setCallback(new BasePresenter.Callback2<EquityReceiveCheckEntity, String>() {
            @Override
            public void onSuccess(EquityReceiveCheckEntity data, String payload) {
                // findViewById returns null when the layout lacks loading_view, so each use of the
                // loading view is guarded.
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
                if (data != null) {
                    if (data.getStatus() == 0) {
                        jumpToCard(data.getCardId());
                    } else {
                        EquityDialog dialog = EquityDialog.newInstance(EquityDialogViewModel.getRestaurantModel(data));
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // state has been saved, where a plain commit would throw.
                        getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onApiError(@NonNull ApiException e, String payload) {
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
            }
        });
    }

    public void jumpToCard(String cardId) {
        if (jumpUrl == null || jumpUrl.isEmpty()) {
            showToast("跳转地址为空~");
            return;
        }

        // The card id is appended as an extra query parameter, so jumpUrl must already carry a
        // query string: page?from=x with card id 42 gives page?from=x&cardId=42.
        String url = jumpUrl + "&cardId=" + cardId;
        Router.getInstance().open(this, url, null);
    }

    /**
     * 开始检测权益领取状态
     */
    protected void startCheck(String skuId) {
        if (loadingView != null) {
            loadingView.showLoading();
        }
        checkTask.requestWith(skuId);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkTask != null) {
            checkTask.detach();
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();
}
