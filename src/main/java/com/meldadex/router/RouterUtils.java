package com.meldadex.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meldadex.router.bean.ActionBean;

import java.util.HashMap;
import java.util.Map;

class RouterUtils {

    /**
     * 查找schema对应的action: 去掉query和fragment后按路径逐段回退, 取注册过的最长前缀,
     * 如 meldadex://user/123 -> meldadex://user.
     */
    static ActionBean findAction(String schema) {
        HashMap<String, ActionBean> actions = Router.getInstance().getActions();
        String key = schema;
        int cut = key.indexOf('?');
        if (cut >= 0) key = key.substring(0, cut);
        cut = key.indexOf('#');
        if (cut >= 0) key = key.substring(0, cut);
        int start = key.indexOf("://");
        // start is the index just after "://", so trimming never cuts into the scheme. Without
        // "://" it is 0.
        start = start < 0 ? 0 : start + 3;
        while (true) {
            while (key.endsWith("/")) key = key.substring(0, key.length() - 1);
            ActionBean bean = actions.get(key);
            if (bean != null) return bean;
            int slash = key.lastIndexOf('/');
            if (slash < start) return null;
            key = key.substring(0, slash);
        }
    }

    /** 把args作为query参数拼到schema上 */
    static String buildUri(String schema, HashMap<String, String> args) {
        // With null or empty args the schema comes back unchanged, without being parsed.
        if (args == null || args.isEmpty()) {
            return schema;
        }
        Uri.Builder builder = Uri.parse(schema).buildUpon();
        for (Map.Entry<String, String> entry : args.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    static boolean canHandle(Context context, Intent intent) {
        // True only if at least one activity resolves the intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
