package com.obrefen.dace.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    /** 已安装的非系统应用列表(JSON) */
    public static String getInstalledApps(Context context) {
        JSONArray apps = new JSONArray();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // Packages flagged FLAG_SYSTEM are skipped. Ones with no applicationInfo are kept.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            apps.put(info.packageName);
        }
        JSONObject obj = new JSONObject();
        try {
            // The session id is read at call time.
            obj.put("sid", MySharedPrefsMgr.getString("session_id", ""));
            obj.put("t", String.valueOf(System.currentTimeMillis()));
            obj.put("apps", apps);
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            DaceLog.i("DeviceInfo", e.toString());
        }
        return obj.toString();
    }
}
