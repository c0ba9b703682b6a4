package com.meldadex.code.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file with typed getters/setters.
 */
public class PrefsStore {
    protected final SharedPreferences prefs;

    public PrefsStore(Context context, String name) {
        // The application context keeps long-lived stores from holding an activity; the given
        // context is used only if there is none.
        Context app = context.getApplicationContext();
        prefs = (app != null ? app : context).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys read as null, 0 or false unless a default is passed.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void setString(String key, String value) {
        // apply() writes to disk in the background, but the new value is readable at once.
        prefs.edit().putString(key, value).apply();
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * Changes on the returned editor are kept only after apply() or commit().
     */
    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }
}
