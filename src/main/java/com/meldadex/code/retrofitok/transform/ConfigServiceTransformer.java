/*
 * Extends ResponseTransformer and creates one ApiService through ApiFactory.createMainApi per
 * instance, kept final and returned by getConfigService.
 */
package com.meldadex.code.retrofitok.transform;

import com.meldadex.code.retrofitok.net.ApiFactory;

public class ConfigServiceTransformer extends ResponseTransformer{
    private final com.meldadex.code.retrofitok.api.ApiService configService=ApiFactory.createMainApi();
    public com.meldadex.code.retrofitok.api.ApiService getConfigService() {
        return configService;
    }
}
