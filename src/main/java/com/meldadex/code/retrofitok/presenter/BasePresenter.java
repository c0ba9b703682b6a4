package com.meldadex.code.retrofitok.presenter;

import android.support.annotation.NonNull;

import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.responseEntity.base.ApiResponseEntity;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * One kind of request: requestWith(param) subscribes on io and hands the reply to the callback on the main
 * thread, with the param it was made for. Code "0" is success; another code, or a failed call, arrives as
 * an ApiException. detach() drops the callback and the call in flight.
 */
public abstract class BasePresenter<R, P> {

    /** Receives the data and the request's param; errors go to onError, which by default hands them to onApiError. */
    public abstract static class Callback2<R, P> {
        public abstract void onSuccess(R data, P param);

        public void onError(@NonNull ApiException e, P param) {
            onApiError(e, param);
        }

        public void onApiError(@NonNull ApiException e, P param) {
        }
    }

    private Callback2<R, P> callback;
    private Disposable disposable;

    public void setCallback(Callback2<R, P> callback) {
        this.callback = callback;
    }

    public abstract void requestWith(P param);

    public void request() {
        requestWith(null);
    }

    /** The data of a success reply. */
    protected abstract R dataOf(ApiResponseEntity reply);

    protected void subscribe(Observable<? extends ApiResponseEntity> source, final P param) {
        cancel();
        disposable = source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponseEntity>() {
                    @Override
                    public void accept(ApiResponseEntity reply) {
                        if (callback == null) {
                            return;
                        }
                        if ("0".equals(reply.code)) {
                            callback.onSuccess(dataOf(reply), param);
                        } else {
                            callback.onError(new ApiException(toInt(reply.code), reply.message), param);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        if (callback != null) {
                            callback.onError(t instanceof ApiException ? (ApiException) t : t instanceof IOException
                                    ? ApiException.networkError() : ApiException.unknownError(), param);
                        }
                    }
                });
    }

    private static int toInt(String code) {
        try {
            return Integer.parseInt(code);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void detach() {
        cancel();
        callback = null;
    }
}
