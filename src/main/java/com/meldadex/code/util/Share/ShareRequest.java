/*
 * Bundles ShareSDK parameters, the platform name to look up and a non-null context used for toasts
 * and resources. Fields are set once, but the factories still modify the params object after
 * construction.
 */
package com.meldadex.code.util.Share;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform;

public class ShareRequest {

    private Platform.ShareParams params;
    private String platformName;
    @NonNull
    private Context context;

    public ShareRequest(Platform.ShareParams params, String platformName, @NonNull Context context) {
        this.params = params;
        this.platformName = platformName;
        this.context = context;
    }

    public Platform.ShareParams getParams() {
        return params;
    }

    public String getPlatformName() {
        return platformName;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

}
