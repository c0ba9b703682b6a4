package com.meldadex.code.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ActivityTracker;
import com.meldadex.router.Router;

import org.json.JSONObject;

/**
 * 用户点击打开通知时启动的Activity.
 */
public class OpenClickActivity extends Activity {
    private TextView contentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A plain TextView is the only content while the activity routes and finishes.
        contentView = new TextView(this);
        setContentView(contentView);
        handleNotification();
    }

    private void handleNotification() {
        Log.i("OpenClickActivity", "用户点击打开了通知");
        String msg = null;
        if(getIntent().getData()!=null){
            msg = getIntent().getData().toString();
        }
        // The URI string is used first. The JMessageExtra extra is read only when there is no data
        // URI or it yields an empty string.
        if(TextUtils.isEmpty(msg)){
            //通过极光推送过来的通知
            if(getIntent().getExtras()!=null) {
                msg = getIntent().getExtras().getString("JMessageExtra");
            }
        }
        Log.i("OpenClickActivity", "msg content is " + msg);
        if(TextUtils.isEmpty(msg)){
            return;
        }
        try {
            JSONObject notify = new JSONObject(msg);
            String msgId = notify.optString("msg_id");
            byte platform = (byte) notify.optInt("rom_type");
            String title = notify.optString("n_title");
            String content = notify.optString("n_content");
            String extras = notify.optString("n_extras");
            Log.i("OpenClickActivity",
                    "msgId:" + msgId + "\ntitle:" + title + "\ncontent:" + content + "\nextras:" + extras
                            + "\nplatform:" + platformName(platform));

            // n_extras must itself be a JSON object. If it is empty or malformed the constructor
            // throws, and the catch below finishes the activity.
            JSONObject param = new JSONObject(extras);
            // Without an open key, or with open set to JSON null, the tap goes to the vipSquare
            // route and the statistics value is null.
            if (param.isNull("open")){
                StatisticsManager.getInstance().trackEventWithValue(this, "push2reach", null);
                Router.getInstance().open(this, "meldadex://vipSquare", null);
                finish();
            }else {
                String path = param.getString("open");
                String url;
                if (!param.isNull("query")){
                    url = "meldadex://"+path+"?"+param.getString("query");
                }else {
                    url = "meldadex://"+path;
                }

                // When ActivityTracker reports the app in the foreground or exactly one active
                // activity, the route is delivered to HomeActivity as intent data with fromBrowser
                // set. Otherwise Router opens it directly.
                if (ActivityTracker.getInstance().isForeground()
                        || ActivityTracker.getInstance().getActiveCount()==1){
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.setData(Uri.parse(url));
                    intent.putExtra("fromBrowser", true);
                    startActivity(intent);
                    Log.i("devlog", "------"+ActivityTracker.getInstance().getActiveCount());
                }else {
                    Router.getInstance().open(this, url, null);
                    Log.i("devlog", "---00---"+ActivityTracker.getInstance().getActiveCount());
                }

                // The statistics value is the open path alone, without the query.
                StatisticsManager.getInstance().trackEventWithValue(this, "push2reach", path);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("OpenClickActivity", "parse notification error");
            finish();
        }
    }

    /**
     * This maps rom_type only for the log line. Any code other than 1, 2, 3, 4 or 8 reports jpush,
     * the same as 0.
     */
    private String platformName(byte platform) {
        switch (platform) {
            case 0:
                return "jpush";
            case 1:
                return "xiaomi";
            case 2:
                return "huawei";
            case 3:
                return "meizu";
            case 4:
                return "oppo";
            case 8:
                return "fcm";
        }
        return "jpush";
    }
}
