package com.meldadex.code.retrofitok.transform;

import com.meldadex.code.retrofitok.net.ApiFactory;

/**
 * Holds the equity API from ApiFactory.createEquityApi() under the name userService.
 */
public class UserServiceTransformer extends ResponseTransformer{
    private com.meldadex.code.retrofitok.api.EquityApi userService= ApiFactory.createEquityApi();

    public com.meldadex.code.retrofitok.api.EquityApi getUserService() {
        return userService;
    }
}
