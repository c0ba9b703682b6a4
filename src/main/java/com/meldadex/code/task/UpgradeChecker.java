/*
 * Checks the server for a newer app version, broadcasts the result, and records which day a check
 * or prompt last happened. Each instance is its own response callback. check posts the request,
 * and onSuccess decides between a noNewer broadcast and an upgrade broadcast, caches the info only
 * for forced upgrades and records the day in AppConfigStore. getCachedUpgradeInfo later returns
 * that cached info, limited to once a day in daily mode unless a forced upgrade is pending.
 */
package com.meldadex.code.task;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.cache.CacheFileStore;
import com.meldadex.code.entity.UpgradeInfo;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Fetches version info and broadcasts the outcome locally under "com.meldadex.upgrade.newVersion".
 */
public class UpgradeChecker extends ApiClient.ResultCallback<UpgradeInfo> {

    String url;

    Context context;

    private boolean dailyOnly;
    /**
     * Stops overlapping requests; cleared in both onError and onSuccess.
     */
    private boolean checking = false;

    /**
     * Fixed at construction. In daily mode, with a check already recorded today, every check call
     * on this instance returns at once.
     */
    private boolean allowCheck = true;

    /**
     * CacheFileStore name shared by saveUpgradeInfo, getCachedUpgradeInfo and clearCache.
     */
    private String cacheKey = "upgradeInfoV3.3";

    private String currentVersion;

    /**
     * The constructor only reads config; nothing is sent until check.
     */
    public UpgradeChecker(Context c, boolean daily) {
        context = c;
        dailyOnly = daily;
        String mobileUrl = ServerConfig.getInstance().getMobileUrl();
        url = mobileUrl + "appVersion/versionInfo";
        checkShowToday(context, daily);
        currentVersion = StringUtils.getVersionName(context);
    }

    /**
     * 在每天进入程序都检查是否有新版
     */
    private void checkShowToday(Context context, boolean dayliOnly) {
        // Day numbers run 1 to 366, so in daily mode a stored day 45 blocks checks for the rest of
        // day 45.
        int day = AppConfigStore.getInstance(context).getInt("lastUpgradeDayInYear");
        int currentDayInYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (dayliOnly) {
            if (day == currentDayInYear) {
                allowCheck = false;
            }
        }
    }

    /**
     * Writes only when the day has changed.
     */
    private void saveShowDay() {
        int day = AppConfigStore.getInstance(context).getInt("lastUpgradeDayInYear");
        int currentDayInYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (day != currentDayInYear) {
            AppConfigStore.getInstance(context).setInt("lastUpgradeDayInYear", currentDayInYear);
        }
    }

    /**
     * Package-private so StartupUpgradeTask can delete the cached info.
     */
    void clearCache() {
        CacheFileStore store = new CacheFileStore(cacheKey);
        store.delete(context);
    }

    public void check() {

        if (checking) {
            return;
        }

        if (!allowCheck) {
            return;
        }
        checking = true;

        // Passing this routes the reply to onSuccess or onError below.
        ApiClient.postForType(url, null, null, UpgradeInfo.class, this);
    }

    private void saveUpgradeInfo(UpgradeInfo info) {
        CacheFileStore store = new CacheFileStore(cacheKey);
        store.save(context, info);
    }


    /**
     * In daily mode this returns null when a prompt was already shown today, unless
     * userHasForceUpgrade is set. Otherwise it marks today as shown and returns what the cache
     * holds; the cache is written only for forced upgrades, so the result may be null.
     */
    public UpgradeInfo getCachedUpgradeInfo() {
    	int currentDayInYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        boolean hasForceUpgrade = AppConfigStore.getInstance(context).getBoolean("userHasForceUpgrade");
        if (dailyOnly && !hasForceUpgrade) {
            if (AppConfigStore.getInstance(context).getInt("lastTimeShowUpgrade") ==  currentDayInYear) {
                return null;
            }
        }
        saveShowDay();
        AppConfigStore.getInstance(context).setInt("lastTimeShowUpgrade", currentDayInYear);
        return (UpgradeInfo) new CacheFileStore(cacheKey).load(context);
    }

    private boolean isApkUrl(String url) {
        // Accepts an http or https scheme followed by non-whitespace text ending in apk; any other
        // URL leads to a noNewer broadcast.
        String apkUrlRegex = "^http[s]?://[\\S]+.apk$";
        Pattern pattern = Pattern.compile(apkUrlRegex);
        return pattern.matcher(url).matches();
    }

    @Override
    public void onError(int code, String error) {
        checking = false;
    }

    @Override
    public void onSuccess(UpgradeInfo updateInfo) {
        checking = false;

        // Both outcomes use this one action, told apart by the noNewer or upgrade extra.
        Intent intent = new Intent("com.meldadex.upgrade.newVersion");
        // Versions compare part by part as numbers: "1.10" is after "1.9".
        if (updateInfo == null || StringUtils.compareVersions(currentVersion, updateInfo.promptUpdateVersion) > 0
                || !isApkUrl(updateInfo.appDownUrl)) {
            // Also sent for a null reply or a download URL that isApkUrl rejects, so listeners
            // always hear back after a successful call.
            intent.putExtra("noNewer", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            intent.putExtra("upgrade", (Parcelable) updateInfo);
            if(dailyOnly){
                intent.putExtra("isDaylyCheck", true);
            }else{
                intent.putExtra("isDaylyCheck", false);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            // check if force upgrade
            if (StringUtils.compareVersions(currentVersion, updateInfo.forcedUpdateVersion) <= 0) {
                // When compareVersions gives zero or less against the forced version, the info is
                // cached and the flag is set, so getCachedUpgradeInfo keeps returning it past the
                // daily limit.
                saveUpgradeInfo(updateInfo);
                AppConfigStore.getInstance(context).setBoolean("userHasForceUpgrade", true);
            }else {
                // A non-forced upgrade counts as shown today, so in daily mode
                // getCachedUpgradeInfo returns null for the rest of the day.
                int currentDayInYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            	AppConfigStore.getInstance(context).setInt("lastTimeShowUpgrade",currentDayInYear);
            }
        }
        // Reached on every successful reply but not on errors, so after a failed check a daily
        // check can run again the same day.
        saveShowDay();
    }

}
