/*
 * Asks UrlPreloadManager to preload the address in the route's url parameter and returns code 0 at
 * once, without waiting for the preload.
 */
package com.meldadex.code.router.action;

import android.content.Context;
import android.net.Uri;

import com.meldadex.code.util.image.UrlPreloadManager;
import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;
import com.meldadex.router.bean.ActionBeanFactory;

import java.util.HashMap;

public class UrlPreloadHandler extends RouteHandler {
    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {
        Uri uri = Uri.parse(url);
        String target = uri.getQueryParameter("url");

        // The application context is passed instead of the calling one, and a missing url
        // parameter is passed on as null.
        UrlPreloadManager.getInstance().preload(context.getApplicationContext(), target);

        ActionBean actionBean = ActionBeanFactory.getInstance().create();
        actionBean.code = 0;
        actionBean.message = null;

        return actionBean;
    }
}
