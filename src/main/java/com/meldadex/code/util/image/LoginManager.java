package com.meldadex.code.util.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.LoginInfoBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Keeps the logged-in user: in memory, and as JSON in the "login" prefs so it survives restarts.
 * Login/logout changes are broadcast locally as "com.meldadex.user.status.change".
 */
public class LoginManager {
    public static final String ACTION_STATUS_CHANGE = "com.meldadex.user.status.change";
    private static final LoginManager INSTANCE = new LoginManager();
    private static final String KEY = "loginInfo";
    /**
     * Guarded by this object's lock.
     */
    private LoginInfoBean loginInfo;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    private static PrefsStore store(Context context) {
        return new PrefsStore(context, "login");
    }

    /** The current user, read from the store when not in memory; null when logged out. */
    public synchronized LoginInfoBean loadLoginInfo(Context context) {
        // A null context or no stored JSON returns null without caching, so the store is read
        // again on the next call.
        if (loginInfo == null && context != null) {
            String json = store(context).getString(KEY);
            if (json != null) {
                loginInfo = GsonHelper.getInstance().gson.fromJson(json, LoginInfoBean.class);
                // Restoring from the store also restores the chat user.
                setImUser(loginInfo);
            }
        }
        return loginInfo;
    }

    public LoginInfoBean getLoginInfo() {
        return loadLoginInfo(MeldaDexApplication.getInstance());
    }

    public String getUserId() {
        LoginInfoBean info = getLoginInfo();
        // Empty string when logged out. Otherwise info.id as stored, null included.
        return info == null ? "" : info.id;
    }

    public boolean isLoggedIn(Context context) {
        LoginInfoBean info = loadLoginInfo(context);
        // A null or empty id counts as logged out.
        return info != null && info.id != null && info.id.length() > 0;
    }

    /** Makes info the current user; persist saves it, notify broadcasts the status change. */
    public void login(Context context, LoginInfoBean info, boolean persist, boolean notify) {
        // Only the assignment is locked. Persisting runs afterwards, so it saves whichever user is
        // current by then.
        synchronized (this) {
            loginInfo = info;
        }
        // A null info or id leaves the chat kit's current user as it was.
        setImUser(info);
        if (persist) {
            persistLoginInfo(context);
        }
        if (notify) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_STATUS_CHANGE));
        }
    }

    public void setLoginInfo(Context context, LoginInfoBean info) {
        // Saves the user without broadcasting.
        login(context, info, true, false);
    }

    /** Saves the in-memory user (after callers changed its fields); with none, the stored one is removed. */
    public synchronized void persistLoginInfo(Context context) {
        if (loginInfo == null) {
            store(context).remove(KEY);
        } else {
            store(context).setString(KEY, GsonHelper.getInstance().gson.toJson(loginInfo));
        }
    }

    public void logout(Context context) {
        synchronized (this) {
            // Memory and store are cleared together under the lock.
            loginInfo = null;
            store(context).remove(KEY);
        }
        // Unlike login, logout always broadcasts.
        RongIM.getInstance().setCurrentUserInfo(null);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_STATUS_CHANGE));
    }

    /** The chat kit shows the current user's name and portrait on the messages sent. */
    private static void setImUser(LoginInfoBean info) {
        if (info != null && info.id != null) {
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(info.id, info.name,
                    info.showPicSmallUrl == null ? null : Uri.parse(info.showPicSmallUrl)));
        }
    }

    /** Drops the in-memory session; the next read comes from the store. */
    public synchronized void clearSessions() {
        // The store is kept, so the next loadLoginInfo reads the same user back.
        loginInfo = null;
    }
}
