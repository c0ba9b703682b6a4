package com.meldadex.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.meldadex.router.bean.RouteResult;
import com.meldadex.router.bean.RouteResultFactory;

import java.util.HashMap;

/**
 * @描述:router activity
 */
public abstract class ActivityRoute extends RouteHandler{

    /**
     * 处理路由
     *
     * @param context
     * @param schema
     * @param args
     * @return 返回处理结果
     */
    @Override
    public RouteResult open(Context context, String schema, HashMap<String, String> args) {
        RouteResult routeResult = RouteResultFactory.getInstance().create();
        // Arguments are merged into the URI before any subclass preprocessing and conversion.
        String uri = RouterUtils.buildUri(schema, args);
        if(shouldEncode()){
            uri = preprocessSchema(uri);
        }
        // resolveActivity must return a non-null class; the intent is sent to it with the
        // converted URI as data.
        Class destActivity = resolveActivity(uri);
        Intent intent = new Intent();
        intent.setClass(context, destActivity);
        intent.setData(Uri.parse(toUri(uri)));
        // The NEW_TASK flag is added when the context given is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Success is reported once startActivity returns; launch failures propagate as exceptions.
        routeResult.code = 0;
        routeResult.message = null;
        return routeResult;
    }

    /**
     * 转换成activity support的url
     * @param uri
     * @return
     */
    public String toUri(String uri){
        return uri;
    }

    public String preprocessSchema(String uri) {
        return uri;
    }

    public boolean shouldEncode() {
        return false;
    }

    /**
     * 返回解析到的activity
     * @return
     * @param uri
     */
    @NonNull
    public abstract Class resolveActivity(String uri);
}
