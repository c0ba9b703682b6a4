/*
 * Reports campaign tracking values found in routed URIs to the statistics manager.
 */
package com.meldadex.code.util;

import android.net.Uri;
import android.text.TextUtils;

import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.router.RouteListener;

public class CampaignUriHandler implements RouteListener {
    @Override
    public void onRoute(String uri) {
        Uri parsed = Uri.parse(uri);
        String pk_campaign = parsed.getQueryParameter("pk_campaign");
        String pk_kwd = parsed.getQueryParameter("pk_kwd");
        // Nothing is sent when both values are missing or empty; with only one present, the other
        // is passed on as it came back from the URI.
        if (TextUtils.isEmpty(pk_campaign) && TextUtils.isEmpty(pk_kwd)) {
            return;
        }
        StatisticsManager.getInstance().postClientKey(MeldaDexApplication.getInstance(), pk_campaign, pk_kwd);
    }
}
