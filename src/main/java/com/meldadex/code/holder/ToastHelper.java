/*
 * Posts a short toast for a string resource onto the UI thread. The context is cast to Activity,
 * so it must be one.
 */
package com.meldadex.code.holder;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    /**
     * 显示toast
     */
    public void showToast(final Context context,final int id) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
