package com.meldadex.router;

import android.content.Context;

import com.meldadex.router.bean.RouteResult;

import java.util.HashMap;

/**
 * @描述:action handler
 */
public abstract class RouteHandler {
    /**
     * 处理路由
     *
     * @param context
     * @param schema
     * @return 返回处理结果
     */
    public RouteResult open(Context context, String schema) {
        // The short form calls the full form with null args, so implementations must accept null.
        return open(context, schema, null);
    }

    /**
     * 处理路由
     *
     * @param context
     * @param schema
     * @param args
     * @return 返回处理结果
     */
    public abstract RouteResult open(Context context, String schema, HashMap<String, String> args);
}
