package com.obrefen.dace.utils;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.obrefen.dace.DaceSDKInterface;
import com.obrefen.dace.database.DatabaseColumns;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class CommonUtils {
    /**
     * One day: 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private static final long SEND_APPS_INTERVAL = 24 * 60 * 60 * 1000L;

    /**
     * Any meta-data value comes back through String.valueOf, so a number 123 reads as "123".
     * Returns defValue when the key is absent or the lookup fails.
     */
    public static String getMetaData(Context context, String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (Exception e) {
            DaceLog.i("CommonUtils", "no meta data " + key);
        }
        return defValue;
    }

    /**
     * True when this pid's process name equals the package name. Also true when the process list
     * is unavailable or this pid is not in it.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    /**
     * Uses the first process named after the package. False when the process list is unavailable.
     */
    public static boolean isProcessOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only if an active network reports itself connected.
        return info != null && info.isConnected();
    }

    public static boolean checkPermissions(Context context, String permission) {
        // checkCallingOrSelfPermission also accepts the permission of a calling process during
        // IPC.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 记录设备和应用信息(Header读取的各项), 本次启动时间和新的会话id.
     */
    public static void initSharedPreferences(Context context, String appKey, String deviceId, String channel) {
        String androidId = deviceId;
        // A non-empty deviceId replaces ANDROID_ID.
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        MySharedPrefsMgr.setString("android_id", androidId == null ? "" : androidId);
        MySharedPrefsMgr.setString("dace_tjval", appKey == null ? "" : appKey);
        // Only a null channel falls back to the DACE_CHANNEL meta-data; an empty string is stored
        // as is.
        MySharedPrefsMgr.setString("dace_channel", channel == null ? getMetaData(context, "DACE_CHANNEL", "") : channel);
        MySharedPrefsMgr.setString("package_name", context.getPackageName());
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            MySharedPrefsMgr.setString("app_version", pi.versionName == null ? "" : pi.versionName);
            MySharedPrefsMgr.setInt("app_version_code", pi.versionCode);
        } catch (Exception e) {
            DaceLog.i("CommonUtils", "no package info");
        }
        MySharedPrefsMgr.setString("sdk_version", DaceSDKInterface.SDK_VERSION);
        MySharedPrefsMgr.setString("device_name", Build.MODEL);
        MySharedPrefsMgr.setString("cpu", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        MySharedPrefsMgr.setInt("os_code", Build.VERSION.SDK_INT);
        MySharedPrefsMgr.setString("os_version_code", Build.VERSION.INCREMENTAL);
        MySharedPrefsMgr.setString("os_release", Build.VERSION.RELEASE);
        TimeZone tz = TimeZone.getDefault();
        MySharedPrefsMgr.setString("timezone_id", tz.getID());
        MySharedPrefsMgr.setString("timezone_name", tz.getDisplayName(false, TimeZone.SHORT));
        MySharedPrefsMgr.setString("language", Locale.getDefault().getLanguage());
        MySharedPrefsMgr.setString("country_name", Locale.getDefault().getCountry());
        // Network state is recorded once per init, not kept current.
        MySharedPrefsMgr.setString("access", isNetworkAvailable(context) ? "online" : "offline");
        MySharedPrefsMgr.setString("start_time", String.valueOf(System.currentTimeMillis()));
        // Each call starts a new session. ErrorInfo and Terminate read this id when they are
        // constructed.
        MySharedPrefsMgr.setString("session_id", UUID.randomUUID().toString());
    }

    /** 首次启动或距上次发送超过一天时发送应用列表, 并记下发送时间 */
    public static boolean isTimeToSendApps(Context context, boolean isFirstTime) {
        long last = Long.parseLong(MySharedPrefsMgr.getString("send_apps_time", "0"));
        long now = System.currentTimeMillis();
        if (isFirstTime || now - last > SEND_APPS_INTERVAL) {
            MySharedPrefsMgr.setString("send_apps_time", String.valueOf(now));
            return true;
        }
        return false;
    }

    public static ContentValues formatData(String jsonData, String type) {
        ContentValues values = new ContentValues(3);
        values.put(DatabaseColumns.KEY_TYPE, type);
        values.put(DatabaseColumns.KEY_CONTENT, jsonData);
        // The time is when the row is formatted, not when the event happened.
        values.put(DatabaseColumns.KEY_TIME, System.currentTimeMillis());
        return values;
    }

    public static void putPageTime(String page, String action, long time) {
        // Example: page "home", action "show" is stored under "page_time_home_show".
        MySharedPrefsMgr.setString("page_time_" + page + "_" + action, String.valueOf(time));
    }

    public static long getPageTime(String page, String action) {
        try {
            return Long.parseLong(MySharedPrefsMgr.getString("page_time_" + page + "_" + action, "0"));
        } catch (NumberFormatException e) {
            // Both an unset key and a value that cannot be parsed give 0.
            return 0;
        }
    }

    public static String transferString(String text) {
        // Null becomes "", anything else is trimmed.
        return text == null ? "" : text.trim();
    }
}
