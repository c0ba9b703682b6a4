/*
 * Picks the host chat room when the route's pushUserId equals the signed-in user's id, and the
 * audience view in every other case.
 */
package com.meldadex.code.router.action;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meldadex.code.activity.CommunityAudienceActivity;
import com.meldadex.code.activity.CommunityHostChatRoomActivity;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.ActivityRoute;

public class CommunityRouteResolver extends ActivityRoute {
    @NonNull
    @Override
    public Class resolveActivity(String url) {
        Uri uri = Uri.parse(url);
        String pushUserId = uri.getQueryParameter("pushUserId");

        String userId = LoginManager.getInstance().getUserId();
        // The emptiness check keeps a missing id from throwing on equals and stops an empty id
        // from matching an empty pushUserId, so a signed-out user gets the audience view.
        if (!TextUtils.isEmpty(userId) && userId.equals(pushUserId)) {
            return CommunityHostChatRoomActivity.class;

        }
        return CommunityAudienceActivity.class;
    }
}
