/*
 * Chooses among the search, filter and combined screens from the shape of the query string; a URL
 * without "?" gets plain search.
 */
package com.meldadex.code.router.action;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.meldadex.code.activity.FilterActivity;
import com.meldadex.code.activity.SearchActivity;
import com.meldadex.code.activity.SearchAndFilterActivity;
import com.meldadex.router.ActivityRoute;

public class SearchRouteResolver extends ActivityRoute {

    @NonNull
    @Override
    public Class resolveActivity(String url) {
        Class clazz;

        if (url.contains("?")) {
            Uri uri = Uri.parse(url);
            // This is a substring test on the raw query: ?key=shoes gives search,
            // ?key=shoes&brand=2 gives combined, ?brand=2 gives filter, and ?monkey=1 also counts
            // as having a key.
            if (uri.getQuery().contains("key")) {
                clazz = uri.getQueryParameterNames().size() > 1 ? SearchAndFilterActivity.class : SearchActivity.class;
            } else {
                clazz = FilterActivity.class;
            }
        } else {
            clazz = SearchActivity.class;
        }

        return clazz;
    }
}
