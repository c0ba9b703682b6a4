package com.meldadex.code.router.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meldadex.code.activity.WebAutoFinishActivity;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;
import com.meldadex.router.bean.ActionBeanFactory;

import java.util.HashMap;

public class WebRedirectHandler extends RouteHandler {
    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {
        ActionBean actionBean = ActionBeanFactory.getInstance().create();

        Uri uri = Uri.parse(url);
        String path = uri.getHost() + uri.getEncodedPath();

        AppConfigStore appConfigStore = AppConfigStore.getInstance(context);
        String defaultSite = appConfigStore.getString("defaultSite");
        if (defaultSite == null) {
            defaultSite = "https://m.site.example/";
        }
        // Adding the missing slash makes a site with or without a trailing slash produce the same
        // page address.
        if (!defaultSite.endsWith("/")) {
            defaultSite = defaultSite + "/";
        }

        defaultSite += path;

        // Uri.encode escapes the whole page address, including its colon and slashes, so it
        // survives as one url parameter.
        String newUrl = "meldadex://web?url=" + Uri.encode(defaultSite);
        Intent intent = new Intent();
        intent.setClass(context, WebAutoFinishActivity.class);
        intent.setData(Uri.parse(newUrl));
        context.startActivity(intent);
        actionBean.code = 0;
        actionBean.message = null;
        return actionBean;
    }
}
