package com.meldadex.code.retrofitok.presenter;

/**
 * Callback shapes for presenters; both receive the data or the error with the request's param.
 */
public final class PresenterCallbacks {

    /**
     * Neither class adds anything to BasePresenter.Callback2, so either one can be passed to
     * setCallback.
     */
    public abstract static class Callback<R, P> extends BasePresenter.Callback2<R, P> {
    }

    public abstract static class Callback2<R, P> extends BasePresenter.Callback2<R, P> {
    }

    private PresenterCallbacks() {
    }
}
