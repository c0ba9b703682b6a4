package com.meldadex.code.retrofitok.net;

import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.api.CardApi;
import com.meldadex.code.retrofitok.api.EquityApi;
import com.meldadex.code.util.image.GsonHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit interfaces on ApiClient's OkHttp client (same cookies). ApiService and CardApi hang
 * from the retrofit base (ServerConfig: B+"api/"); EquityApi's paths start with "sns/", so it hangs from B.
 */
public class ApiFactory {

    /**
     * Builds a new Retrofit on each call and reads the base at that moment, so after an
     * environment switch the interface must be created again. Retrofit needs the base to end in
     * "/", which getApiHost ensures.
     */
    private static <T> T create(String baseUrl, Class<T> api) {
        return new Retrofit.Builder().baseUrl(baseUrl).client(ApiClient.client())
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(api);
    }

    public static ApiService createMainApi() {
        return create(ServerConfig.getInstance().getApiUrl(), ApiService.class);
    }

    public static CardApi createCardApi() {
        return create(ServerConfig.getInstance().getApiUrl(), CardApi.class);
    }

    public static EquityApi createEquityApi() {
        // The bare base B, since EquityApi's paths carry their own "sns/" prefix.
        return create(ServerConfig.getInstance().getApiHost(), EquityApi.class);
    }
}
