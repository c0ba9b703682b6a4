/*
 * Declares one Retrofit POST endpoint that serializes a SearchKeyword object as the request body
 * and returns an HttpResult with a String payload.
 */
package com.meldadex.code.retrofitok.api;

import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.retrofitok.search.SearchKeyword;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CardApi {

    /**
     * 订阅通知服务端接口
     */
    @POST("ipay/subscribe/notify")
    Observable<HttpResult<String>> notifySubscribe(@Body SearchKeyword searchKeyword);
}
