package com.meldadex.code.retrofitok.presenter;

import com.meldadex.code.retrofitok.RxSchedulers;
import com.meldadex.code.retrofitok.api.CardApi;
import com.meldadex.code.retrofitok.responseEntity.base.ApiResponseEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;

import io.reactivex.Observable;

/**
 * A request on CardApi whose reply is an HttpResult; the callback gets its data.
 */
public abstract class CardPresenter<R, P> extends BasePresenter<R, P> {

    protected abstract Observable<HttpResult<R>> fetch(CardApi api, P param);

    @Override
    public void requestWith(P param) {
        subscribe(fetch(RxSchedulers.getBasicService().getCardApi(), param), param);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected R dataOf(ApiResponseEntity reply) {
        return ((HttpResult<R>) reply).getData();
    }
}
