/*
 * Shows a TelDialog built from the route's last path segment and its hostId parameter, added by
 * URL tag in a FragmentActivity; other contexts get nothing shown.
 */
package com.meldadex.code.router.action;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.meldadex.code.activity.fragment.dialog.TelDialog;
import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;

import java.util.HashMap;

public class TelDialogHandler extends RouteHandler {
    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {
        Uri uri = Uri.parse(url);
        TelDialog dialog = TelDialog.newInstance(uri.getLastPathSegment(), uri.getQueryParameter("hostId"));

        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(dialog, url)
                    .commitAllowingStateLoss();
        }
        return null;
    }
}
