package com.meldadex.code.retrofitok.presenter;

import com.meldadex.code.retrofitok.RxSchedulers;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.responseEntity.base.ApiResponseEntity;

import io.reactivex.Observable;

/**
 * A request on ApiService whose reply entity is handed to the callback as it is.
 */
public abstract class MainDirectPresenter<R extends ApiResponseEntity, P> extends BasePresenter<R, P> {

    protected abstract Observable<R> fetch(ApiService service, P param);

    @Override
    public void requestWith(P param) {
        subscribe(fetch(RxSchedulers.getMBaseService().getConfigService(), param), param);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected R dataOf(ApiResponseEntity reply) {
        // The whole reply is the data, so the callback sees its code and message too. Success is
        // still decided by code "0".
        return (R) reply;
    }
}
