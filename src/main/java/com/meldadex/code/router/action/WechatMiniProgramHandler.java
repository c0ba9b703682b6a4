/*
 * Reads userName, miniprogramType, appId and path from the route and logs them. It fills an empty
 * appId or userName with a fixed default, then sends a request built from these values through the
 * api object; open returns null.
 */
package com.meldadex.code.router.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meldadex.code.util.StatLog;
import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;

import java.util.HashMap;

public class WechatMiniProgramHandler extends RouteHandler {

    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {
        Uri uri = Uri.parse(url);
        String userName = uri.getQueryParameter("userName");
        String miniprogramTypeStr = uri.getQueryParameter("miniprogramType");
        String appId = uri.getQueryParameter("appId");
        String path = uri.getQueryParameter("path");

        StatLog.logWithKey("p_wx", "path--> " + path);
        StatLog.logWithKey("p_wx", "appId--> " + appId);

        if (TextUtils.isEmpty(appId)) {
            appId = "YOUR_WX_APP_ID";
        }

        StatLog.logWithKey("p_wx", "userName--> " + userName);
        if (TextUtils.isEmpty(userName)) {
            userName = "YOUR_MINI_PROGRAM_ID";
        }
        StatLog.logWithKey("p_wx", "miniprogramTypeStr" + miniprogramTypeStr);
        int miniprogramType = 0;
        if (!TextUtils.isEmpty(miniprogramTypeStr)) {
            // Only "1" and "2" change the type; any other integer leaves it at 0, and a
            // non-numeric value throws NumberFormatException out of open.
            switch (Integer.valueOf(miniprogramTypeStr)) {
                case 1:
                    miniprogramType  = 1;
                    break;
                case 2:
                    miniprogramType  = 2;
                    break;
                default:
                    break;
            }
        }

        // The api object is created from the context and the resolved appId; the user name, path
        // and type are copied into the request's c, d and e before api.a is called with it.
        com.tencent.a.a.f.b api = com.tencent.a.a.f.e.a(context, appId);
        com.tencent.a.a.c.j.a_2 req = new com.tencent.a.a.c.j.a_2();
        req.c = userName;
        req.d = path;
        req.e = miniprogramType;

        // This second group of logs shows the values after defaults are applied, which can differ
        // from the first group.
        StatLog.logWithKey("p_wx", "跳转wx小程序实际发送字段--> ");
        StatLog.logWithKey("p_wx", "path--> " + path);
        StatLog.logWithKey("p_wx", "userName--> " + userName);
        StatLog.logWithKey("p_wx", "miniprogramType--> " + miniprogramType);
        api.a(req);
        return null;
    }
}
