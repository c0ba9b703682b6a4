/*
 * Runs a task's produce and transform steps on a background executor and delivers the result on
 * the scheduler from RxSchedulers.getScheduler. The order is fixed: produce, then transform on the
 * same worker, then onResult. subscribe2 returns a Disposable the caller can use to cancel, while
 * subscribeWithCallbacks keeps none; runAction runs a side effect that has no result. An error
 * thrown anywhere in a chain ends it and is only printed.
 */
package com.meldadex.code.util;

import android.support.annotation.NonNull;

import com.meldadex.code.retrofitok.RxSchedulers;

/**
 * 使用RxJava完成异步任务
 */
public class RxUtils {
    /**
     * Runs produce and transform on the io scheduler and onResult on the main thread; a thrown
     * exception is only printed.
     */
    public static <T, M> io.reactivex.disposables.Disposable subscribe2(@NonNull final Task<T, M> task) {
        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<T> e) throws Exception {
                // Only onNext is emitted, never onComplete. A null from produce fails the chain,
                // because RxJava 2 rejects null items.
                e.onNext(task.produce());
            }
        }).map(new io.reactivex.functions.Function<T, M>() {
            @Override
            public M apply(T t1) throws Exception {
                // A null from transform also ends in the error path, so onResult never receives
                // null.
                return task.transform(t1);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.from(RxSchedulers.getExecutor()))
                .observeOn(RxSchedulers.getScheduler())
                .subscribe(new io.reactivex.functions.Consumer<M>() {
                    @Override
                    public void accept(M o) throws Exception {
                        task.onResult(o);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    public static <T, M> void subscribeWithCallbacks(@NonNull final Task<T, M> task) {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<T> e) throws Exception {
                e.onNext(task.produce());
            }
        }).map(new io.reactivex.functions.Function<T, M>() {
            @Override
            public M apply(T t) throws Exception {
                return task.transform(t);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.from(RxSchedulers.getExecutor()))
                .observeOn(RxSchedulers.getScheduler())
                .subscribe(new io.reactivex.Observer<M>() {

                    // The Disposable is dropped here, so the caller cannot cancel this
                    // subscription.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(M value) {
                        task.onResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public static void runAction(@NonNull final Action action) {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> e) throws Exception {
                // A dummy item exists only to give map something to run action.execute on.
                e.onNext(new Object());
            }
        }).map(new io.reactivex.functions.Function<Object, Object>() {
            @Override
            public Object apply(Object o) throws Exception {
                action.execute();
                return o;
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(RxSchedulers.getExecutor()))
                .observeOn(RxSchedulers.getScheduler())
                .subscribe(new io.reactivex.Observer<Object>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    // Nothing is delivered back; execute has already run on the background thread
                    // by the time an item arrives here.
                    @Override
                    public void onNext(Object value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Callers implement these three steps. produce and transform run on the executor thread and
     * onResult on the delivery scheduler; T feeds transform, and M feeds onResult.
     */
    public interface Task<T, M> {
        T produce();

        M transform(T t);

        void onResult(M m);
    }


    public interface Action {
        void execute();
    }

}
