/*
 * Fetches configuration from the mobile config endpoint, parses it into an AppStar and stores it
 * on the application object. A non-zero rigUploadLength also becomes the statistics manager's
 * maximum event size; zero keeps the existing limit. Errors are ignored.
 */
package com.meldadex.code.task;

import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.entity.AppStar;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;

/**
 * 从服务器加载App Star配置信息
 */
public class AppStarLoader {
    private MeldaDexApplication app;

    public AppStarLoader(MeldaDexApplication app) {
        this.app = app;
    }

    public void fetchConfig() {
        StringBuilder url = new StringBuilder(ServerConfig.getInstance().getMobileUrl())
                .append("app/mobile/config");
        // Called only for its side effect, before postForType, with the application context; the
        // returned instance is not kept.
        ApiClient.getInstance(app.getApplicationContext());
        ApiClient.postForType(url.toString(), null, null, AppStar.class,new ApiClient.ResultCallback<AppStar>() {
            @Override
            public void onSuccess(AppStar star) {
                app.setAppStar(star);
                if (star.rigUploadLength != 0) {
                    StatisticsManager.getInstance().setMaxEventSize(star.rigUploadLength);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }
}
