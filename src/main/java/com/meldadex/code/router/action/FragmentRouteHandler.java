/*
 * Base for routes that add a fragment: a subclass supplies the fragment, and open copies the URL's
 * query parameters into it as string arguments, then adds it to the hosting activity with no
 * container, tagged by the full URL.
 */
package com.meldadex.code.router.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;

import java.util.HashMap;
import java.util.Set;

public abstract class FragmentRouteHandler extends RouteHandler {

    /**
     * Called on each open; any arguments set on the returned fragment are replaced by
     * putQueryArguments.
     */
    public abstract Fragment createFragment(String url);

    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {
        // createFragment runs only inside this check, so other contexts create and add nothing.
        if (context instanceof FragmentActivity) {
            Fragment fragment = createFragment(url);
            putQueryArguments(url, fragment);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, url)
                    .commitAllowingStateLoss();
        }
        return null;
    }

    public void putQueryArguments(String url, Fragment fragment) {
        Uri uri = Uri.parse(url);
        Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames != null) {
            Bundle bundle = new Bundle();
            for (String paramName: paramNames) {
                // Each value is stored as a String; a name repeated in the query keeps only its
                // first value.
                bundle.putString(paramName, uri.getQueryParameter(paramName));
            }
            fragment.setArguments(bundle);
        }
    }
}
