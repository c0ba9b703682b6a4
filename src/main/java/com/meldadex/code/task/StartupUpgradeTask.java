/*
 * Resets upgrade state on a worker thread. It removes the force-upgrade flag, clears the app cache
 * and deletes the cached upgrade info. It then sends an empty message with messageWhat to the
 * handler, if one was given.
 */
package com.meldadex.code.task;

import android.content.Context;
import android.os.Handler;

import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.cache.CacheManager;

public class StartupUpgradeTask extends Thread {

    private Context context;

    private Handler handler;

    private int messageWhat;

    public StartupUpgradeTask(Context c){
        context = c;
    }

    public StartupUpgradeTask(Context c, Handler h, int what){
        context = c;
        handler = h;
        messageWhat = what;
    }

    @Override
    public void run() {
        AppConfigStore.getInstance(context).remove("userHasForceUpgrade");

        CacheManager.getInstance().clearCache(context);
        // Built only to call clearCache; no version request is made.
        UpgradeChecker task = new UpgradeChecker(context, false);
        task.clearCache();

        // The handler is null with the one-argument constructor.
        if(handler != null){
            handler.sendEmptyMessage(messageWhat);
        }
    }

}
