/*
 * Starts RefreshLoginService with the full route URL as the intent data, so the service can read
 * the route's parameters, and logs the call.
 */
package com.meldadex.code.router.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.meldadex.code.service.RefreshLoginService;
import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;
import com.meldadex.router.bean.ActionBeanFactory;

import java.util.HashMap;

public class RefreshLoginHandler extends RouteHandler {
    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {
        Intent intent = new Intent(context, RefreshLoginService.class);
        intent.setData(Uri.parse(url));
        Log.d("p_log", "refreshLogin --> context:" + context + "...schema:" + url);
        context.startService(intent);
        // Reports code 0 as soon as the service start is requested; it says nothing about whether
        // the refresh itself succeeds.
        ActionBean actionBean = ActionBeanFactory.getInstance().create();
        actionBean.code = 0;
        actionBean.message = null;
        return actionBean;
    }
}
