/*
 * Extends ResponseTransformer and builds one CardApi from ApiFactory when each instance is
 * constructed, handing out that same object from getCardApi.
 */
package com.meldadex.code.retrofitok.transform;

import com.meldadex.code.retrofitok.net.ApiFactory;

public class ApiServiceTransformer extends ResponseTransformer{
    private com.meldadex.code.retrofitok.api.CardApi cardApi = ApiFactory.createCardApi();

    public com.meldadex.code.retrofitok.api.CardApi getCardApi() {
        return cardApi;
    }
}
