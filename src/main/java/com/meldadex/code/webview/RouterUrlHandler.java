/*
 * Dispatches router URLs by host. Four known hosts are opened through the Router, and two of them
 * also log a statistics event. The return value tells the caller whether the URL was consumed.
 */
package com.meldadex.code.webview;

import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.router.Router;

/**
 * 统一处理 meldadex://host 形式的跳转
 * 仅仅能解析host
 */
public class RouterUrlHandler extends WebUrlHandler {

    public RouterUrlHandler(BaseActivity activity, int requestCode) {
        super(activity, requestCode);
    }

    public boolean handleRouterUrl(String routerUrl) {
        parseUrl(routerUrl);
        // Only the default branch clears this flag. For example, host "user" returns true, while
        // an unlisted host returns false so the caller can handle that URL itself.
        boolean isIgnoreUrl = true;
        switch (host) {
            case "login":
                Router.getInstance().open(activity, routerUrl, null);
                break;
            case "user"://查看个人主页
                StatisticsManager.getInstance().trackEvent(activity, "sns_course_detail_anchor_click");
                Router.getInstance().open(activity, routerUrl, null);
                break;
            case "share-tag"://跳转到分享标签

                Router.getInstance().open(activity, routerUrl, null);
                break;
            case "share-guide-list"://选中导播赛标签
                StatisticsManager.getInstance().trackEvent(activity, "sns_course_detail_category_tags");
                Router.getInstance().open(activity, routerUrl, null);
                break;
            default:
                isIgnoreUrl = false;
                break;
        }
        return isIgnoreUrl;
    }
}
