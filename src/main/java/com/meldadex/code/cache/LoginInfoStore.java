package com.meldadex.code.cache;

import android.content.Context;

/**
 * Per-user details remembered between sessions (booking contact name/phone, cached urls).
 */
public class LoginInfoStore extends PrefsStore {
    private static LoginInfoStore instance;

    private LoginInfoStore(Context context) {
        super(context, "loginInfo");
    }

    /**
     * Created once with the first context; PrefsStore keeps only its application context.
     */
    public static synchronized LoginInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new LoginInfoStore(context);
        }
        return instance;
    }

    public String getNewName() {
        // Gives an empty string when nothing is stored, so callers can show it without a null
        // check.
        return getString("newName", "");
    }

    public void setNewName(String name) {
        setString("newName", name);
    }

    public String getNewPhone() {
        return getString("newPhone", "");
    }

    public void setNewPhone(String phone) {
        setString("newPhone", phone);
    }
}
