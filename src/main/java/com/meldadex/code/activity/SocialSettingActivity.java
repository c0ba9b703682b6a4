package com.meldadex.code.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meldadex.code.R;
import com.meldadex.code.entity.SocialSetting;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;

/**
 * 社交设置：是否拒绝被赞和评论的消息提醒
 */
public class SocialSettingActivity extends BaseActivity {

    private ToggleButton datingToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_setting);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        title = getString(R.string.social_setting);
        ((TextView) findViewById(R.id.header_txt_title)).setText(title);
        datingToggle = (ToggleButton) findViewById(R.id.social_setting_dating_tb);
        datingToggle.setOnClickListener(this);
        loadSetting();
    }

    private void loadSetting() {
        String url = ServerConfig.getInstance().getSnsUrl() + "user/getUserSocialSetting";
        ApiClient.postOnMainThread(url, null, null, SocialSetting.class, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Only datingSwitch 1 shows as checked. Any other value unchecks the toggle.
                datingToggle.setChecked(((SocialSetting) result).datingSwitch == 1);
            }

            @Override
            public void onError(int code, String error) {
                // A failed load only shows a toast. The toggle keeps its layout state.
                showToast(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.social_setting_dating_tb) {
            // A ToggleButton has already flipped when the click arrives, so isChecked is the new
            // state that gets sent.
            final boolean checked = datingToggle.isChecked();
            FormParams params = new FormParams();
            params.put("datingSwitch", checked ? "1" : "0");
            String url = ServerConfig.getInstance().getSnsUrl() + "user/setUserSocialSetting";
            // On success the toggle is left as the user set it.
            ApiClient.postOnMainThread(url, params, null, SocialSetting.class, new ApiClient.ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                }

                @Override
                public void onError(int code, String error) {
                    // 未保存成功则恢复开关
                    datingToggle.setChecked(!checked);
                    showToast(error);
                }
            });
        }
    }
}
