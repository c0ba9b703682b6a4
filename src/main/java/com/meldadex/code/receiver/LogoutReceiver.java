/*
 * Handles a broadcast by logging the user out through LoginManager, but only when LoginManager
 * reports a logged-in session; the intent itself is never read.
 */
package com.meldadex.code.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldadex.code.util.image.LoginManager;

/**
 * <p>description： 代表应用中的登出广播事件监听 </p>
 */

public class LogoutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (LoginManager.getInstance().isLoggedIn(context)) {
            LoginManager.getInstance().logout(context);
        }
    }
}
