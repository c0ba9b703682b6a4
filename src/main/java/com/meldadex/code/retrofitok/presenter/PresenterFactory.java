package com.meldadex.code.retrofitok.presenter;

import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.responseEntity.EquityReceiveCheckEntity;
import com.meldadex.code.retrofitok.responseEntity.HomeTotalHeadInfoEntity;
import com.meldadex.code.retrofitok.responseEntity.ReceiveEquityCardEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.retrofitok.search.ApiParams;

import io.reactivex.Observable;

/**
 * Presenters used by several screens.
 */
public final class PresenterFactory {

    /** Home head info of a city (param: city id). */
    public static MainPresenter<HomeTotalHeadInfoEntity, String> homeTotalHeadPresenter() {
        // A new presenter on each call, so every screen keeps its own callback and its own call in
        // flight.
        return new MainPresenter<HomeTotalHeadInfoEntity, String>() {
            @Override
            protected Observable<HttpResult<HomeTotalHeadInfoEntity>> fetch(ApiService service, String cityId) {
                // cityId is passed on as given; request() sends null.
                return service.getHomeHeadInfo(cityId);
            }
        };
    }

    /** Check before receiving an equity (param: vip equity id). */
    public static MainPresenter<EquityReceiveCheckEntity, String> equityCheckPresenter() {
        return new MainPresenter<EquityReceiveCheckEntity, String>() {
            @Override
            protected Observable<HttpResult<EquityReceiveCheckEntity>> fetch(ApiService service, String equityId) {
                // equityId is passed on as given; request() sends null.
                return service.checkEquityReceive(equityId);
            }
        };
    }

    /** Receives an equity card (param: equity id and card id). */
    public static MainPresenter<ReceiveEquityCardEntity, ApiParams> equityCardPresenter() {
        return new MainPresenter<ReceiveEquityCardEntity, ApiParams>() {
            @Override
            protected Observable<HttpResult<ReceiveEquityCardEntity>> fetch(ApiService service, ApiParams params) {
                // params must not be null. request() throws a NullPointerException from
                // requestWith before anything is subscribed.
                return service.receiveEquityCard(params.getEquityId(), params.getCardId());
            }
        };
    }

    /**
     * Not instantiable; use the static factories.
     */
    private PresenterFactory() {
    }
}
