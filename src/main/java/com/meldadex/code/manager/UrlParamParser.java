package com.meldadex.code.manager;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 解析路由地址上的query参数, 如 meldadex://search?bizType=2&catalog=31.
 */
public class UrlParamParser {
    private final HashMap<String, String> params = new HashMap<>();

    public void parseUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            parseUri(Uri.parse(url));
        }
    }

    public void parseUri(Uri uri) {
        // Cleared first, so a null or opaque URI, or one without a query, leaves nothing from an
        // earlier parse. parseUrl with an empty string never gets here and keeps the old params.
        params.clear();
        // Opaque URIs such as mailto:x have no query, and Uri throws on getQueryParameterNames for
        // them.
        if (uri == null || uri.isOpaque()) {
            return;
        }
        for (String name : uri.getQueryParameterNames()) {
            // For a repeated name only the first value is kept.
            params.put(name, uri.getQueryParameter(name));
        }
    }

    public String getParam(String name) {
        return params.get(name);
    }

    /** 业务类型: 1单品, 2餐厅 */
    public String getBizType() {
        return params.get("bizType");
    }

    public HashMap<String, String> getParams() {
        // The live map, not a copy; the next parse clears it.
        return params;
    }
}
