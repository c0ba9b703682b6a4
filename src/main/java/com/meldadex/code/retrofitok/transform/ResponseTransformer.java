/*
 * Static RxJava helpers shared by the service transformers: one unwraps each HttpResult to its
 * data, and the other passes values through unchanged.
 */
package com.meldadex.code.retrofitok.transform;

import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class ResponseTransformer implements Transformable{
    /**
     * Maps each HttpResult to getData(); under RxJava 2, a null data value makes map emit a
     * NullPointerException error instead of an item.
     */
    public static <D, R> Observable<D> extractData(Observable<HttpResult<D>> result) {
        return result.map(
            new Function<HttpResult<D>, D>() {
                @Override
                public D apply(HttpResult<D> result) throws Exception {
                    return result.getData();
                }
            }
        );
    }
    /**
     * Identity map that returns each value unchanged.
     */
    public static <D, R> Observable<D> passThrough(Observable<D> result) {
        return result.map(
            new Function<D, D>() {
                @Override
                public D apply(D result) throws Exception {
                    return result;
                }
            }
        );
    }
}
