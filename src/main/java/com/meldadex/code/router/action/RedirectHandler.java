/*
 * Opens the login screen with the route's redirect parameter, null when absent; unlike logout, it
 * leaves stored tokens and login state untouched, and open returns null.
 */
package com.meldadex.code.router.action;

import android.content.Context;
import android.net.Uri;

import com.meldadex.code.util.LoginRedirector;
import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;

import java.util.HashMap;

public class RedirectHandler extends RouteHandler {
    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {
        new LoginRedirector(context, Uri.parse(url).getQueryParameter("redirect"))
                .startLoginActivity();
        return null;
    }
}
