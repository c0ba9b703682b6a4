/*
 * Subclasses get the static unwrap helpers of ResponseTransformer; the field initializer creates
 * the EquityApi once per instance, when the object is constructed.
 */
package com.meldadex.code.retrofitok.transform;

import com.meldadex.code.retrofitok.net.ApiFactory;

/**
 * Holds the equity API from ApiFactory.createEquityApi().
 */
public class UserServiceTransformer extends ResponseTransformer{
    private com.meldadex.code.retrofitok.api.EquityApi equityApi= ApiFactory.createEquityApi();

    public com.meldadex.code.retrofitok.api.EquityApi getEquityApi() {
        return equityApi;
    }
}
