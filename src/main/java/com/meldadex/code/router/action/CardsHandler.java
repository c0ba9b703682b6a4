/*
 * Opens the cards screen for a signed-in user and otherwise routes to the login page instead; on
 * both paths open returns null, so callers get no result bean.
 */
package com.meldadex.code.router.action;

import android.content.Context;
import android.content.Intent;

import com.meldadex.code.activity.CardsActivity;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.Router;
import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;

import java.util.HashMap;

public class CardsHandler extends RouteHandler {
    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {
        boolean loggedIn = LoginManager.getInstance().isLoggedIn(context);
        if (loggedIn) {
            Intent intent = new Intent();
            intent.setClass(context, CardsActivity.class);
            context.startActivity(intent);
        } else {
            // The login route goes back through the shared Router with no parameters, so it
            // resolves like any other route instead of starting an activity directly.
            Router.getInstance().open(context, "meldadex://login", null);
        }

        return null;
    }
}
