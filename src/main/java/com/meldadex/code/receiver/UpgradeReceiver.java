/*
 * Installs a downloaded APK when the system DownloadManager reports a finished download. It looks
 * the download up by the id in the broadcast and checks that it succeeded with the Android package
 * MIME type. It then installs the file whose path is saved under "apkLocation" in the "config"
 * preferences.
 */
package com.meldadex.code.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.util.ImageUtils;

import java.io.File;

/**
 * 升级安装包
 */
public class UpgradeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {

            DownloadManager.Query query = new DownloadManager.Query();
            // A broadcast without the id extra falls back to 0, and the query then filters on that
            // id.
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm != null) {
                Cursor c = dm.query(query);
                if (c == null) {
                    return;
                }
                // The finally block closes the cursor even if a column lookup or the install
                // throws.
                try {
                    // moveToFirst returning false on an empty result skips the install. The
                    // installed file is the one at the saved path, not a location read from the
                    // cursor.
                    if (c.moveToFirst()
                            && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                            && "application/vnd.android.package-archive".equals(c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE)))) {
                        String apkPath = new PrefsStore(context, "config").getString("apkLocation");
                        if (!TextUtils.isEmpty(apkPath)) {
                            ImageUtils.installApk(new File(apkPath), context);
                        }
                    }
                } finally {
                    c.close();
                }

            }
        }
    }
}
