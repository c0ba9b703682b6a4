/*
 * Posts a fresh, empty LocationEvent on the default EventBus for whatever subscribers are
 * registered; the URL and params are ignored and open returns null.
 */
package com.meldadex.code.router.action;

import android.content.Context;

import com.meldadex.code.entity.eventbus.LocationEvent;
import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;

import java.util.HashMap;

public class LocationEventHandler extends RouteHandler {
    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {
        LocationEvent locationEvent = new LocationEvent();
        org.greenrobot.eventbus.EventBus.getDefault().post(locationEvent);
        return null;
    }
}
