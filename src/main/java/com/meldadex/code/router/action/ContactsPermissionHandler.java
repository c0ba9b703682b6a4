/*
 * Opens the add-friends screen when contacts can already be read; otherwise it shows a dialog
 * asking the user to grant the permission in the system's per-app settings page. Nothing is
 * started once that dialog closes, so the route has to be opened again after the permission is
 * granted. open returns null on both paths.
 */
package com.meldadex.code.router.action;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.meldadex.code.R;
import com.meldadex.code.activity.AddFriendsActivity;
import com.meldadex.code.util.StringUtils;
import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;

import java.util.HashMap;

public class ContactsPermissionHandler extends RouteHandler {
    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {
        if (!StringUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            // The negative button has a null listener, so tapping it only dismisses the dialog and
            // the add-friends screen stays closed.
            final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.tip_contact_permission_request))
                    .setNegativeButton(context.getString(R.string.tips_no_po), null)
                    .setPositiveButton(context.getString(R.string.tip_contact_permission_open),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Points the settings intent at this app's own details page by
                                    // building a package: URI from the context's package name.
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:"
                                            + context.getPackageName()));
                                    context.startActivity(intent);
                                }
                            }).create();
            // The positive button only exists once the dialog is shown, so its text color is set
            // from the show listener instead of right after create.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog2) {
                    dialog
                            .getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(
                                    android.support.v4.content.ContextCompat.getColor(context,
                                            R.color.color_4499dd));
                }
            });
            dialog.show();
        } else {
            Intent intent = new Intent(context, AddFriendsActivity.class);
            context.startActivity(intent);
        }
        return null;
    }
}
