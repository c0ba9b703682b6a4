/*
 * Declares one Retrofit POST endpoint that sends hostId as a URL query parameter instead of a body
 * and returns an HttpResult with a Void payload.
 */
package com.meldadex.code.retrofitok.api;

import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EquityApi {
    /**
     * 权益取消喜欢
     * @param hostId  hostId
     */
    @POST("sns/user/deleteWeedUser")
    Observable<HttpResult<Void>> deleteWeedUser(@Query("hostId") String hostId);
}
