/*
 * Downloads the app's startup configuration and spreads its fields across several local stores.
 * fetch posts to config/init with the boot-time clock, and adds a version string when the stored
 * currentVersion differs from 1070. onResponse passes a successful body to parseResponse; a
 * transport failure or a non-success status instead makes loadDefaultData read a bundled asset and
 * run the same parser. parseResponse first keeps the raw text in local_data, then requires code 0
 * before writing settings to the config prefs, AppConfigStore, PayMethodConfig, file stores and
 * LinksCache. It posts a HomeBottomIconInfo event when tabs are present, and a parse exception can
 * trigger the bundled-data fallback, counted by retryCount.
 */
package com.meldadex.code.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.HomeBottomIconInfo;
import com.meldadex.code.entity.ShareContent;
import com.meldadex.code.entity.SnsShareContent;
import com.meldadex.code.entity.Urls;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.pay.PayMethodConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LinksCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigLoader implements Callback {
    private Context context;
    private PrefsStore configPrefs;
    private PrefsStore localPrefs;
    /**
     * Fixed at construction; decides whether fetch appends the version parameter.
     */
    private boolean versionChanged = false;
    /**
     * Counts fallbacks started by parse exceptions. It is shared by every parseResponse call on
     * this instance, including those made from loadDefaultData, and is never reset.
     */
    private int retryCount = 0;

    public AppConfigLoader(Context context) {
        this.context = context;
        // Called only for its side effect; the returned instance is not kept.
        ApiClient.getInstance(context);
        configPrefs = new PrefsStore(context, "config");
        localPrefs = new PrefsStore(context, "local_data");
        // 检查版本号
        int sourceVersion = AppConfigStore.getInstance(context).getInt("currentVersion", 0);
        // Example: with no stored value the default 0 differs from 1070, so versionChanged is true
        // and fetch adds the version parameter.
        versionChanged = (sourceVersion != 1070);

    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure falls back to the bundled asset, so settings are still written from
        // it.
        loadDefaultData();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        try {
            if (!response.isSuccessful()) {
                loadDefaultData();
            } else {
                // Reads the whole body at once. An exception here goes to the catch below, which
                // only logs and does not fall back.
                String result = response.body().string();
                parseResponse(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseResponse(String response) {
        try {

            // 保存原始数据
            localPrefs.setString("init_local_data", response);

            // The raw text was stored just above, before any check, so even a body with a non-zero
            // code or invalid JSON replaces init_local_data.
            JSONObject jobj = new JSONObject(response);
            int code = jobj.optInt("code", -1);
            // Any code other than 0, including a missing one (default -1), stops here with only
            // the raw text saved and no fallback.
            if (code != 0) {
                return;
            }

            // getJSONObject throws if data is missing, which sends control to the catch and its
            // fallback.
            JSONObject data = jobj.getJSONObject("data");
            if (data == null) {
                return;
            }

            // optInt gives 0 when loadingDelay is absent.
            int animationTime = data.optInt("loadingDelay");
            configPrefs.setInt("animationTime", animationTime);

            // 保存中国支付配置
            JSONObject valbeDor = data.getJSONObject("valbeDor");
            // The getJSONObject call just above throws when valbeDor is missing. Settings are
            // written as parsing goes, so a throw partway leaves the earlier ones saved and the
            // later ones unchanged.
            saveValbeDor(valbeDor);

            // 分享标题及内容设置
            String shareContent = data.getString("shareContent");
            saveShareContent(shareContent);

            // sns分享标题及内容设置
            saveSnsShareContent(data.getString("snsShareContent"));

            String appUrls = data.optString("url");
            // optString gives an empty string for a missing url field, in which case the stored
            // links are left as they were.
            if (!TextUtils.isEmpty(appUrls)) {
                Urls urls = GsonHelper.getInstance().gson.fromJson(appUrls, Urls.class);
                LinksCache.getInstance().saveUrls(context,urls);
            }
            saveSchemeSettings(data);//保存scheme配置
            //皮肤
            String skinSetting = data.optString("shortcutSpring");
            // A non-empty shortcutSpring is stored as skin_change; an empty or missing one removes
            // the key, so no earlier value stays behind.
            if (!StringUtils.isEmpty(skinSetting)){
                //皮肤美化显示
                AppConfigStore.getInstance(context).setString("skin_change",skinSetting);
            }else{
                //不显示皮肤美化
                AppConfigStore.getInstance(context).remove("skin_change");
            }
            // These fields are read with getInt or getString, so each is required. Any missing one
            // throws and skips the template, chatAnyone and tab steps that follow.
            AppConfigStore.getInstance(context).setInt("hasForwardComment",data.getInt("hasForwardWhenComment"));
            AppConfigStore.getInstance(context).setInt("checkForwardComment", data.getInt("checkForwardWhenComment"));
            AppConfigStore.getInstance(context).setInt("checkCommentWhenForward", data.getInt("checkCommentWhenForward"));
            AppConfigStore.getInstance(context).setInt("minInterestChooseNum", data.getInt("minInterestChooseNum"));
            AppConfigStore.getInstance(context).setInt("autoPopAppCheckin", data.getInt("autoPopAppCheckin"));
            AppConfigStore.getInstance(context).setString("defaultSite", data.getString("defaultSite"));

            //存储文本域的评论模板字符串
            JSONArray articleCommentIntro = data.getJSONArray("articleCommentIntro");
            StringBuilder templet = new StringBuilder();
            // Joins the entries with commas and no trailing comma: ["a","b","c"] becomes a,b,c,
            // and an empty array stores an empty string.
            for(int i=0;i<articleCommentIntro.length();i++){
                templet.append(articleCommentIntro.get(i));
                if(i != articleCommentIntro.length()-1){
                    templet.append(",");
                }
            }
            AppConfigStore.getInstance(context).setString("articleCommentIntro",templet.toString());
            //聊天是否可以发起
            AppConfigStore.getInstance(context).setInt("chatAnyone", data.optInt("chatAnyone",1));
            //底部tab缓存
            saveMainTabs(data);
        } catch (Exception e) {
            // 解析失败时，最多2次改用本地默认数据
            if (retryCount < 2) {
                // The bundled data passes back through this same method, so a failure in it
                // reaches this catch again; retryCount is checked first and raised only after
                // loadDefaultData returns.
                loadDefaultData();
                retryCount++;
            }
            e.printStackTrace();
        }
    }

    private void saveMainTabs(JSONObject data) {
        try{
            JSONArray mainTabs = data.optJSONArray("mainTabs");
            // A missing or empty mainTabs removes iconSetting. Only a non-empty list is stored and
            // announced with a HomeBottomIconInfo event.
            if (mainTabs == null ||mainTabs.length()==0) {
                AppConfigStore.getInstance(context).remove("iconSetting");
            } else {
                AppConfigStore.getInstance(context).setString("iconSetting", mainTabs.toString());
                EventBus.getDefault().post(new HomeBottomIconInfo());
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The lock covers only building and queuing the request; the response is handled later through
     * onResponse, outside this lock.
     */
    public synchronized void fetch() {
        StringBuilder sb = new StringBuilder(ServerConfig.getInstance().getApiUrl());
        sb.append("config/init");
        sb.append("?bootTime=");
        // elapsedRealtime is milliseconds since boot, so the value differs between requests.
        sb.append(SystemClock.elapsedRealtime());
        if (versionChanged) {
            sb.append("&version=");
            sb.append("7.2.7.8678");
        }
        ApiClient.postAsync(sb.toString(), null, null, this);
    }

    private void saveSchemeSettings(JSONObject data) {
        // Each non-empty scheme value is written both through this editor and through setString. A
        // missing scheme object throws a JSONException that is caught here without aborting
        // parseResponse, and finally still applies whatever the editor collected.
        SharedPreferences.Editor editor = AppConfigStore.getInstance(context).edit();
        try {
            JSONObject scheme = data.getJSONObject("scheme");
            Iterator<String> keys = scheme.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = scheme.getString(key);
                if (!StringUtils.isEmpty(value)) {
                    editor.putString(key, value);
                    AppConfigStore.getInstance(context).setString(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            editor.apply();
        }
    }

    private void saveSnsShareContent(String snsShareContent) {
        // Null or empty input leaves any previously saved file untouched; otherwise the parsed
        // object is saved under snsShareContent.
        if (TextUtils.isEmpty(snsShareContent)) return;
        SnsShareContent shareContent = GsonHelper.getInstance().gson
                .fromJson(snsShareContent, SnsShareContent.class);
        new FilesObjectStore("snsShareContent").save(context, shareContent);
    }

    private void saveShareContent(String shareContent) {
        if (TextUtils.isEmpty(shareContent)) return;
        ShareContent content = GsonHelper.getInstance().gson
                .fromJson(shareContent, ShareContent.class);
        new FilesObjectStore("shareContent").save(context, content);
    }

    private void saveValbeDor(JSONObject valbeDorJO) {
        PayMethodConfig.getInstance(context).setConfig(valbeDorJO);
    }

    private void loadDefaultData() {
        try {
            AssetManager assetManager = context.getAssets();
            // readLine drops line breaks, so the asset's lines are concatenated without separators
            // before parsing.
            BufferedReader buffer = new BufferedReader(
                    new InputStreamReader(assetManager.open("defaultData/init.txt")));
            String line = buffer.readLine();
            StringBuilder sb = new StringBuilder();
            while (line != null) {
                sb.append(line);
                line = buffer.readLine();
            }
            buffer.close();

            // Goes through the same parser as network data, so the asset must follow the response
            // format, including code 0.
            parseResponse(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
