/*
 * Resolves to the invite-friends screen for a signed-in user and to the login screen otherwise;
 * the URL is not read, so no redirect back to the invite screen is attached.
 */
package com.meldadex.code.router.action;

import android.support.annotation.NonNull;

import com.meldadex.code.activity.InviteFriendsNewActivity;
import com.meldadex.code.activity.LoginActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.ActivityRoute;

public class InviteFriendsRouteResolver extends ActivityRoute {
    @NonNull
    @Override
    public Class resolveActivity(String url) {
        if (!LoginManager.getInstance().isLoggedIn(MeldaDexApplication.getInstance())) {
            return LoginActivity.class;
        }
        return InviteFriendsNewActivity.class;
    }
}
