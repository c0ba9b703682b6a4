/*
 * Chooses the fragment for the photo picker. Opened from a link, it builds the selection info from
 * the URI's query parameters; otherwise it uses the "picPaths" parcel and falls back to
 * NoPermissionsFragment when that parcel is missing or lacks permissions.
 */
package com.meldadex.code.activity;

import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.meldadex.code.activity.fragment.ImageSelectorFragment;
import com.meldadex.code.activity.fragment.NoPermissionsFragment;
import com.meldadex.code.base.BaseAbsImgSelectActivity;
import com.meldadex.code.entity.ImageSelectComplete;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择照片
 *
 */
public class ImageSelectorActivity extends BaseAbsImgSelectActivity {

    @Override
    protected Fragment createFragment() {
        Uri data = getIntent().getData();
        if (getIntent().getData() != null)  {// 通过链接打开
            ImageSelectComplete info = new ImageSelectComplete();
            // A link launch starts with no permissions, an empty image list and an inactive state.
            info.hasPermissions = false;
            info.imgPaths = new ArrayList<>();
            info.isActive = false;

            String activityKey = data.getQueryParameter("key");
            if(!TextUtils.isEmpty(activityKey)){
                // Each 『…』 segment overwrites activityKey with its inner text, so the last one
                // wins: "『a』x『b』" gives "b".
                Matcher matcher = Pattern.compile("『[^『』]+』").matcher(activityKey);
                while(matcher.find()){
                    String tmpString = matcher.group();
                    info.activityKey = tmpString.substring(1, tmpString.length() - 1);
                }

                // Every #…# tag becomes a keyword without its hashes: "#cat# #dog#" gives ["cat",
                // "dog"], because the lazy match stops at the nearest closing '#'. keyWords stays
                // unset when the key parameter is empty.
                matcher = Pattern.compile("#([^「」『』#]+?)#").matcher(activityKey);
                List<String> list = new ArrayList<>();
                while(matcher.find()){
                    String tmpString = matcher.group();
                    list.add(tmpString.substring(1, tmpString.length() - 1));
                }
                info.keyWords = list.toArray(new String[list.size()]);
            }

            // Each missing query parameter becomes null.
            info.defaultText =  data.getQueryParameter("defaultText");
            info.hostType =  data.getQueryParameter("hostType");
            info.hostId =  data.getQueryParameter("hostId");
            info.hostName =  data.getQueryParameter("hostName");
            info.eventId =  data.getQueryParameter("eventId");
            info.eventHostId =  data.getQueryParameter("eventHostId");
            info.eventName =  data.getQueryParameter("eventName");
            return ImageSelectorFragment.newInstance(info);
        } else {
            ImageSelectComplete info = getIntent().getParcelableExtra("picPaths");
            if (info != null && info.hasPermissions) {
                return ImageSelectorFragment.newInstance(info);
            } else {
                return NoPermissionsFragment.newInstance();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
