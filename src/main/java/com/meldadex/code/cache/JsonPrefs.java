package com.meldadex.code.cache;

import android.content.Context;

import com.meldadex.code.util.image.GsonHelper;

/**
 * Objects kept as JSON strings in a SharedPreferences file.
 */
public class JsonPrefs extends PrefsStore {

    public JsonPrefs(Context context, String name) {
        super(context, name);
    }

    /**
     * The key comes second, after the value.
     */
    public void save(Object value, String key) {
        setString(key, GsonHelper.getInstance().gson.toJson(value));
    }

    public <T> T load(Class<T> type, String key) {
        String json = getString(key);
        // A missing key gives null, and so does JSON that does not parse as type.
        if (json == null) {
            return null;
        }
        try {
            return GsonHelper.getInstance().gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
