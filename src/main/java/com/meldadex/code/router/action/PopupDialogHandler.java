/*
 * Shows a PopupDialog inside a FragmentActivity and fills its arguments from the route URL. A
 * member-rules route with no query gets a fixed title and url, while a route with a query has its
 * parameters copied one by one. The dialog is added without a container, tagged by the full URL,
 * and open always returns null.
 */
package com.meldadex.code.router.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meldadex.code.R;
import com.meldadex.code.activity.PopupDialog;
import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;

import java.util.HashMap;
import java.util.Set;

public class PopupDialogHandler extends RouteHandler {
    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {

        // The dialog is built before the activity check; with any other context it is dropped
        // without being shown.
        Fragment popupDialog = new PopupDialog();

        boolean isFragmentActivity = context instanceof FragmentActivity;
        if (isFragmentActivity) {

            Uri uri = Uri.parse(url);
            Set<String> paramNames = uri.getQueryParameterNames();

            // A query-less route with any other host shows the dialog with no arguments at all.
            if (paramNames == null || paramNames.size() == 0) {
                if (TextUtils.equals(uri.getHost(), "member-rules")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", context.getString(R.string.tip_member_description));
                    bundle.putString("url", "member-rules");
                    popupDialog.setArguments(bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                for (String paramName: paramNames) {
                    // the "key" parameter is passed on as the page url
                    if (TextUtils.equals("key", paramName)) {
                        // For example, ?key=rules&title=Hi yields url=rules and title=Hi; if the
                        // query also has its own url parameter, whichever of the two is written
                        // last is kept.
                        bundle.putString("url", uri.getQueryParameter("key"));
                        continue;
                    }
                    bundle.putString(paramName, uri.getQueryParameter(paramName));
                }
                popupDialog.setArguments(bundle);
            }

            if (isFragmentActivity) {
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .add(popupDialog, url)
                        .commitAllowingStateLoss();
            }
        }
        return null;
    }
}
