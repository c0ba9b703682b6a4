/*
 * Routes image-picking requests to the selector or the post screen by the action parameter and
 * sends signed-out users to login; for them, toUri also rewrites the address itself into a login
 * route.
 */
package com.meldadex.code.router.action;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meldadex.code.activity.ImageSelectorActivity;
import com.meldadex.code.activity.LoginActivity;
import com.meldadex.code.activity.PostSocialMessageActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.ActivityRoute;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImageSelectorRouteResolver extends ActivityRoute {
    @NonNull
    @Override
    public Class resolveActivity(String url) {
        Class clz;

        if (!LoginManager.getInstance().isLoggedIn(MeldaDexApplication.getInstance())) {
            return LoginActivity.class;
        }

        Uri uri = Uri.parse(url);
        String action = uri.getQueryParameter("action");
        // "photo", any other value and a missing action all pick the selector; only "comment"
        // picks the post screen.
        if (TextUtils.equals(action, "photo")) {
            clz = ImageSelectorActivity.class;
        } else if (TextUtils.equals(action, "comment")) {
            clz = PostSocialMessageActivity.class;
        } else {
            clz = ImageSelectorActivity.class;
        }

        return clz;
    }

    @Override
    public String toUri(String url) {
        if (!LoginManager.getInstance().isLoggedIn(MeldaDexApplication.getInstance())) {
            try {
                return "meldadex://login?redirect=" + URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return super.toUri(url);
    }
}
