package com.meldadex.code;

import android.content.Context;

import com.meldadex.code.entity.eventbus.RefreshWebEvent;
import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;

import java.util.HashMap;

/**
 * meldadex://refresh-web: 通知打开的H5页面刷新
 */
public class WebRefreshRouteHandler extends RouteHandler {
    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {
        // Only posts RefreshWebEvent to whatever is registered. Nothing is opened, so no
        // ActionBean is returned.
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshWebEvent());
        return null;
    }
}
