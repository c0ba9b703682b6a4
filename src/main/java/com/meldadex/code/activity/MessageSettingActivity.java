/*
 * Lets the user switch push categories on or off (comments, follows, personal recommendations,
 * do-not-disturb) and opens the system notification settings. The toggles are first filled from a
 * JSON file cache, which is kept only if it belongs to the current user; when online, they are
 * then filled from the server. Both the remote fetch and each confirmed update write back to the
 * cache. A toggle click stores a type code and a value in two fields. submitSetting sends them,
 * and the updater's success callback reads the same fields to patch pushSettings. onTouch swallows
 * toggle touches while offline.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meldadex.code.R;
import com.meldadex.code.cache.JsonFileStore;
import com.meldadex.code.entity.PushSettingList;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.task.PushSettingLoader;
import com.meldadex.code.task.PushSettingUpdater;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.NotificationUtils;
import com.meldadex.code.util.StringUtils;

/**
 * 消息设置
 *
 */
public class MessageSettingActivity extends BaseActivity implements View.OnTouchListener
{

	private TextView notificationStatusText;

	private ToggleButton commentToggle, // 评论消息
			attentionToggle,// 关注推送
			dynamicToggle, // 动态推荐
			noDisturbToggle; // 免打扰模式

	/**
	 * Type codes sent to the server: 1 comment, 2 follow, 7 recommendation, 8 do-not-disturb. The
	 * value -1 marks clicks that send nothing.
	 */
	private int currentSettingType = 1;// 当前设置类型，默认为评论消息

	/**
	 * 1 means on, 0 off and -1 none. It is read again in the updater's success callback to patch
	 * the cached object.
	 */
	private int currentSettingValue = 1;// 当前设置的值，默认为开

	/**
	 * Created on the first submit and reused for every later one.
	 */
	private PushSettingUpdater settingUpdater;

	private JsonFileStore<PushSettingList> settingCache; // 设置的本地缓存

	private PushSettingList pushSettings; // 设置信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_setting);
		bindViews();
		// pushSettings starts as an empty object, so a remote result can be copied into it even
		// when no cache exists.
		settingCache = new JsonFileStore<PushSettingList>("msgNotificationCache");
		pushSettings = new PushSettingList();
		// The cache is applied first so the toggles show something at once; the server is asked
		// only when the network type is not -1.
		loadLocalSettings();
		if (NetworkUtils.getNetworkType(this) != -1)
		{
			fetchRemoteSettings();
		}
	}

	private void bindViews()
	{
		findViewById(R.id.header_left_back).setOnClickListener(this);
		title = getString(R.string.message_setting);
		((TextView) findViewById(R.id.header_txt_title)).setText(title);

		TextView systemNotificationView = (TextView) findViewById(R.id.msg_setting_system_notification);

		findViewById(R.id.msg_setting_open_system_notification_layout).setOnClickListener(this);
		notificationStatusText = (TextView) findViewById(R.id.msg_setting_open_system_notification_tv);

		commentToggle = (ToggleButton) findViewById(R.id.msg_setting_comment_tb);

		attentionToggle = (ToggleButton) findViewById(R.id.msg_setting_attention_tb);

		dynamicToggle = (ToggleButton) findViewById(R.id.msg_setting_dynamic_tb);

		noDisturbToggle = (ToggleButton) findViewById(R.id.msg_setting_no_disturb_tb);

		// Each toggle has a click listener, which submits the change, and a touch listener, which
		// blocks changes while offline.
		dynamicToggle.setOnClickListener(this);
		attentionToggle.setOnClickListener(this);
		commentToggle.setOnClickListener(this);
		noDisturbToggle.setOnClickListener(this);
		systemNotificationView.setOnClickListener(this);
		dynamicToggle.setOnTouchListener(this);
		attentionToggle.setOnTouchListener(this);
		commentToggle.setOnTouchListener(this);
		noDisturbToggle.setOnTouchListener(this);
	}

	// 远程加载推送设置数据
	private void fetchRemoteSettings()
	{
		new PushSettingLoader(new PushSettingLoader.PushSettingCallback() {

			@Override
			public void onSuccess(PushSettingList data) {
				// Copies the reply field by field into the existing pushSettings, then saves it to
				// the cache and sets the toggles from the reply.
				pushSettings.pushComment = data.pushComment;
				pushSettings.pushFollow = data.pushFollow;
				pushSettings.pushSysNotf = data.pushSysNotf;
				pushSettings.pushShareHot = data.pushShareHot;
				pushSettings.pushShareWebcast = data.pushShareWebcast;
				pushSettings.pushOfficalNotf = data.pushOfficalNotf;
				pushSettings.pushAttention = data.pushAttention;
				pushSettings.noDisturb = data.noDisturb;
				pushSettings.userId = data.userId;
				settingCache.save(MessageSettingActivity.this, pushSettings);
				applyToggles(data);

			}

			// A failed fetch is ignored, so the toggles keep the cached or default values.
			@Override
			public void onFailure(String info) {

			}
		}).load();
	}

	private void loadLocalSettings()
	{
		// The first load only tests whether a cache exists. With no cache, applyToggles(null)
		// switches every toggle on.
		if (settingCache.load(this, PushSettingList.class) == null)
		{
			applyToggles(null);
			return;
		}
		PushSettingList settings = settingCache.load(this, PushSettingList.class);
		// A cache saved for another account is deleted, and the defaults are shown instead.
		if (StringUtils.isCurrentUser(settings.userId, this))
		{
			pushSettings = settings;
			applyToggles(pushSettings);
		} else
		{
			settingCache.delete(this);
			applyToggles(null);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.msg_setting_open_system_notification_layout:// 系统通知
				// -1 makes the check after the switch skip submitSetting.
				currentSettingType = -1;
				currentSettingValue = -1;
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.parse("package:" + getPackageName());
				intent.setData(uri);
				startActivity(intent);
				break;
			case R.id.msg_setting_dynamic_tb:// 个性推荐
				currentSettingType = 7;
				// isChecked already holds the new state when onClick runs, so 1 means the user has
				// just switched it on.
				currentSettingValue = dynamicToggle.isChecked() ? 1 : 0;
				break;
			case R.id.msg_setting_comment_tb:// 评论消息
				currentSettingType = 1;
				currentSettingValue = commentToggle.isChecked() ? 1 : 0;
				StatisticsManager.getInstance().trackEventWithPosition(this, "MESSETTING-comment", currentSettingValue + "", 1);
				break;
			case R.id.msg_setting_attention_tb:// 关注消息
				currentSettingType = 2;
				currentSettingValue = attentionToggle.isChecked() ? 1 : 0;
				StatisticsManager.getInstance().trackEventWithPosition(this, "MESSETTING-concern", currentSettingValue + "", 1);
				break;
			case R.id.msg_setting_no_disturb_tb:// 免打扰模式
				currentSettingType = 8;
				currentSettingValue = noDisturbToggle.isChecked() ? 1 : 0;
				StatisticsManager.getInstance().trackEventWithPosition(this, "MESSETTING-DND", currentSettingValue + "", 1);
				break;
			case R.id.msg_setting_system_notification:  // 系统消息
				currentSettingType = -1;
				currentSettingValue = -1;
				startActivity(new Intent(this, SystemNotificationActivity.class));
				StatisticsManager.getInstance().trackEvent(this, "MESSETTING-systemmes");
				break;
		}
		// Back clicks leave both fields at the last toggle's values, so the back id is excluded
		// explicitly to avoid resending that setting.
		if (currentSettingType != -1 && currentSettingValue != -1 && v.getId() != R.id.header_left_back) {
			submitSetting();
		}

	}

	// 更新远程推送设置数据
	private void submitSetting() {
		if (settingUpdater == null) {
			settingUpdater = new PushSettingUpdater(new PushSettingUpdater.PushSettingListener() {

				@Override
				public void onSuccess(String[] values) {
					// Patches the matching cached field. Type 7 is stored in pushAttention, which
					// applyToggles reads for the recommendation toggle.
					switch (currentSettingType) {
						case 1:
							pushSettings.pushComment = currentSettingValue;
							break;
						case 2:// 关注消息
							pushSettings.pushFollow = currentSettingValue;
							break;
						case 7:// 个性推荐
							pushSettings.pushAttention = currentSettingValue;
							break;
						case 8:// 免打扰
							pushSettings.noDisturb = currentSettingValue;
							break;
					}
					// The cache is saved only after the server confirms. On failure only a toast
					// is shown and the cache keeps the old value.
					settingCache.save(MessageSettingActivity.this, pushSettings);
				}

				@Override
				public void onFailure(String errorMsg) {
					showToast(errorMsg);
				}
			});
		}
		settingUpdater.update(currentSettingType, currentSettingValue);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the status reflects changes made in the system settings screen.
		refreshNotificationStatus();// 更新本地推送状态
	}

	// 更新本地推送状态
	private void refreshNotificationStatus()
    {
		boolean notificationFlag;
        try{
            notificationFlag = NotificationUtils.isNotificationEnabled(this);
        }catch (Exception e) {
            e.printStackTrace();
            // If the check throws, notifications are reported as enabled.
            notificationFlag = true;
        }
		if (notificationFlag)
		{
			notificationStatusText.setText(R.string.msg_notification_open);
		} else
		{
			notificationStatusText.setText(R.string.msg_notification_close);
		}
	}

	private void applyToggles(PushSettingList data)
	{
		if (data != null)
		{
			// Only the value 1 counts as on; a null argument switches all four toggles on.
			commentToggle.setChecked(data.pushComment == 1);
            attentionToggle.setChecked(data.pushFollow == 1);
			dynamicToggle.setChecked(data.pushAttention == 1);
            noDisturbToggle.setChecked(data.noDisturb == 1);
		} else
		{
			commentToggle.setChecked(true);
            attentionToggle.setChecked(true);
            dynamicToggle.setChecked(true);
			noDisturbToggle.setChecked(true);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning true consumes the touch, so the toggle neither flips nor fires onClick. The
		// toast is shown only on ACTION_UP, once per tap.
		if (NetworkUtils.getNetworkType(this) == -1)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				showToastById(R.string.netWorkError);
			}
			return true;
		} else
		{
			return false;
		}
	}

}
