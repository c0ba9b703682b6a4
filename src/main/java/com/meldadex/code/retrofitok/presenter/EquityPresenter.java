package com.meldadex.code.retrofitok.presenter;

import com.meldadex.code.retrofitok.RxSchedulers;
import com.meldadex.code.retrofitok.api.EquityApi;
import com.meldadex.code.retrofitok.responseEntity.base.ApiResponseEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;

import io.reactivex.Observable;

/**
 * A request on EquityApi whose reply is an HttpResult; the callback gets its data.
 */
public abstract class EquityPresenter<R, P> extends BasePresenter<R, P> {

    protected abstract Observable<HttpResult<R>> fetch(EquityApi api, P param);

    @Override
    public void requestWith(P param) {
        subscribe(fetch(RxSchedulers.getSBaseService().getEquityApi(), param), param);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected R dataOf(ApiResponseEntity reply) {
        return ((HttpResult<R>) reply).getData();
    }
}
