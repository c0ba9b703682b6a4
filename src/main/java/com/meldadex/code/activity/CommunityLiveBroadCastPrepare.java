/*
 * Runs the screen where a user prepares a live broadcast: a cover image, a title, a channel, and
 * optional sharing to social platforms. On open, the screen reads its arguments, starts uploading
 * the local cover image and fetches the channel list. On confirm, it validates the title, shares
 * to at most two platforms one after another, and then posts the broadcast to the server. It opens
 * the host chat room only once the title is non-blank, a channel is selected and the cover upload
 * has returned a URL. The fields state, pendingPlatform, uploading and coverUploadPending carry
 * this sequence across asynchronous callbacks, so the order in which they are set matters.
 */
package com.meldadex.code.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.mob.MobSDK;
import com.meldadex.code.R;
import com.meldadex.code.callback.SizeCallback;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.cache.JsonFileStore;
import com.meldadex.code.cache.LoginInfoStore;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.SnsShareContent;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.entity.live.LiveForcast;
import com.meldadex.code.entity.live.MomentIssue;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.AvatarUploader;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.KeyBoardStatusRelativeLayout;
import com.meldadex.code.view.LoadingView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 直播设置页
 */
public class CommunityLiveBroadCastPrepare extends BaseActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener, SizeCallback, AvatarUploader.UploadCallback {

    ImageView coverImage;
    EditText titleEdit;
    RecyclerView channelList;
    ChannelAdapter channelAdapter;
    LiveForcast selectedChannel;

    /**
     * Created on the first upload and reused afterwards. onDestroy drops the reference.
     */
    AvatarUploader coverUploader;
    /**
     * Set when the user confirms while the cover is still uploading, so that the upload's
     * onSuccess starts the broadcast itself instead of waiting for another tap.
     */
    private boolean coverUploadPending;//是否等待上传完成

    /**
     * Remote cover URL returned by the uploader. checkCanPublish refuses to publish while this is
     * empty.
     */
    String coverUrl;
    String[] tags;
    String defaultCatalogId;
    String openUrl;
    String localImageUrl;
    String chatId;//聊天室的id
    String lastTimeUserInput;

    CheckBox weiboCheckBox;
    SnsShareContent shareContent;

    Space marginTopSpace;
    Space marginTitleSpace;

    /**
     * Time of the last accepted confirm tap, from elapsedRealtime, used to drop taps that come
     * less than a second apart.
     */
    long lastClickTime;

    LoadingView loadingView;
    /**
     * True from the start of an upload until onSuccess or onFailure. checkCanPublish blocks
     * publishing while it is set.
     */
    boolean uploading = false;
    /**
     * Cleared for good by onSizeChanged once the title spacer is already smaller than the computed
     * height. After that, neither onSizeChanged nor afterTextChanged touches the spacers again.
     */
    boolean layoutAdjustEnabled = true;

    /**
     * Silently ignores an empty path or a file that does not exist. In that case uploading stays
     * false and coverUrl stays unset, so publishing remains blocked.
     */
    public void uploadCover(String path) {

        if (TextUtils.isEmpty(path)) return;

        File f = new File(path);
        if (!f.exists()) return;

        // The uploader's callback is set only when it is created; a reused uploader keeps pointing
        // at this activity.
        if (coverUploader == null) {
            PrefsStore store = new PrefsStore(getApplicationContext(), "config");
            coverUploader = new AvatarUploader(3, f, LoginManager.getInstance().getUserId(), 100, store);
            coverUploader.setCallback(this);
        } else {
            coverUploader.reconfigure(3, f, 100);
        }

        uploading = true;
        coverUploader.start();
    }

    /**
     * Opens the screen for a result with request code 4096. lastTimeUserInput is attached only
     * when non-empty, so an empty value and a missing value both reach onCreate as null.
     */
    public static void start(Activity activity, String[] tags, String defaultCatalogId,
                             String openUrl, String localImageUrl, String chatId, String lastTimeUserInput) {
        Intent intent = new Intent(activity, CommunityLiveBroadCastPrepare.class);
        intent.putExtra("tags", tags);
        intent.putExtra("defaultCatalogId", defaultCatalogId);
        intent.putExtra("openUrl", openUrl);
        intent.putExtra("localImageUrl", localImageUrl);
        intent.putExtra("chatId", chatId);
        if (!TextUtils.isEmpty(lastTimeUserInput)) {
            intent.putExtra("lastTimeUserInput", lastTimeUserInput);
        }
        activity.startActivityForResult(intent, 4096);
    }

    /**
     * Saves the same six values that start() passes as extras, so that onCreate can restore them
     * after the process is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArray("tags", tags);
        outState.putString("defaultCatalogId", defaultCatalogId);
        outState.putString("openUrl", openUrl);
        outState.putString("localImageUrl", localImageUrl);
        outState.putString("chatId", chatId);
        outState.putString("lastTimeUserInput", lastTimeUserInput);
    }

    /**
     * Restored state takes priority over the launching intent, so values read again after a
     * recreation are not overwritten by the original extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_broadcast_prepare);
        if (savedInstanceState != null) {
            tags = savedInstanceState.getStringArray("tags");
            defaultCatalogId = savedInstanceState.getString("defaultCatalogId");
            openUrl = savedInstanceState.getString("openUrl");
            localImageUrl = savedInstanceState.getString("localImageUrl");
            chatId = savedInstanceState.getString("chatId");
            lastTimeUserInput = savedInstanceState.getString("lastTimeUserInput");

        } else {
            Intent intent = getIntent();
            tags = intent.getStringArrayExtra("tags");
            readIntent(intent);
        }
        // When neither source supplied tags, falls back to the webcast tags of the cached topic
        // issue. tags may still be null afterwards, and initViews copes with that.
        if (tags == null) {
            JsonFileStore<MomentIssue> topicCache = new JsonFileStore<>("topicIssueCache");
            MomentIssue momentIssue = topicCache.load(getApplicationContext(), MomentIssue.class);
            if (momentIssue != null) {
                tags = momentIssue.webcastTag;
            }
        }

        // Views must exist before loadCover and loadChannels, because those methods write into
        // coverImage and the channel adapter.
        initViews();
        loadCover();
        loadChannels();
    }

    /**
     * Reads every extra except tags. onNewIntent therefore keeps the tags from the first launch.
     */
    private void readIntent(Intent intent) {

        defaultCatalogId = intent.getStringExtra("defaultCatalogId");
        openUrl = intent.getStringExtra("openUrl");
        localImageUrl = intent.getStringExtra("localImageUrl");
        chatId = intent.getStringExtra("chatId");
        lastTimeUserInput = intent.getStringExtra("lastTimeUserInput");
    }

    /**
     * A new intent replaces the extras and calls loadCover, which starts a fresh cover upload and
     * redisplays the image.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
        loadCover();
    }

    private SnsShareContent getShareContent() {

        FilesObjectStore<SnsShareContent> store = new FilesObjectStore<>("snsShareContent");
        return store.load(getApplicationContext());
    }

    /**
     * Returns Weibo text with openUrl appended, since Weibo gets no separate title. Other
     * platforms get text without the link. The {{userName}} placeholder is replaced with the
     * logged-in user's name. A built-in template is used when no share content is cached.
     */
    private String buildShareText(String name) {


        if (name.equals(SinaWeibo.NAME)) {
            // Share content is loaded lazily into the field. If the load returns null, it is tried
            // again on the next call.
            if (shareContent == null) {
                shareContent = getShareContent();
            }

            if (shareContent != null) {
                return shareContent.webcastLiveWeibo.replace("{{userName}}", LoginManager.getInstance().getLoginInfo().name)
                        + openUrl;
            } else {
                return ("明明可以靠脸直播，偏偏要靠才华。{{userName}}在DEMOAPP直播，快来看看吧！".replace("{{userName}}", LoginManager.getInstance().getLoginInfo().name))
                        + openUrl;
            }
        } else {
            if (shareContent == null) {
                shareContent = getShareContent();
            }

            if (shareContent != null) {
                return shareContent.webcastLive.replace("{{userName}}", LoginManager.getInstance().getLoginInfo().name);
            } else {
                return ("{{userName}}在DEMOAPP直播，快来看看吧！".replace("{{userName}}", LoginManager.getInstance().getLoginInfo().name));
            }
        }

    }

    /**
     * Weibo gets an empty title. Moments gets its own title with the user name filled in. Every
     * other platform gets the generic title, with no name substitution.
     */
    private String buildShareTitle(String name) {


        if (name.equals(SinaWeibo.NAME)) {
            return "";
        } else if (name.equals(WechatMoments.NAME)) {
            if (shareContent == null) {
                shareContent = getShareContent();
            }

            if (shareContent != null) {
                return shareContent.webcastLivePengyouquanTitle.replace("{{userName}}", LoginManager.getInstance().getLoginInfo().name);
            } else {
                return ("明明可以靠脸直播，偏偏要靠才华。{{userName}}在DEMOAPP直播，快来看看吧！".replace("{{userName}}", LoginManager.getInstance().getLoginInfo().name));
            }
        } else {
            if (shareContent == null) {
                shareContent = getShareContent();
            }

            if (shareContent != null) {
                return shareContent.webcastLiveTitle;
            } else {
                return "明明可以靠脸直播，偏偏要靠才华";
            }
        }

    }

    /**
     * When the storage permission check fails, this returns without reaching onShareFinished, so
     * that tap neither shares nor starts the broadcast.
     */
    public void share(String platName) {
        if (!CommDialogFactory.checkStoragePermission(this)) return;

        // Weibo needs its developer info registered with the share library before the share. The
        // other platforms only need the library initialised.
        if (platName.equals(SinaWeibo.NAME)) {
            MobSDK.init(this, "YOUR_MOB_APP_KEY");
            HashMap<String, Object> weiboHashMap = new HashMap<String, Object>();
            weiboHashMap.put("Id", "1");
            weiboHashMap.put("SortId", "1");
            weiboHashMap.put("Appkey", "YOUR_WEIBO_APP_KEY");
            weiboHashMap.put("ShareByAppClient", "false");
            weiboHashMap.put("Enable", "true");
            ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, weiboHashMap);

        } else {
            MobSDK.init(this);
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(buildShareTitle(platName));
        sp.setTitleUrl(openUrl);
        sp.setImagePath(localImageUrl);
        sp.setText(buildShareText(platName));
        sp.setUrl(openUrl);
        // Only QZone gets a site name and site URL.
        if (QZone.NAME.equals(platName)) {
            sp.setSite(getResources().getString(R.string.app_name));
            sp.setSiteUrl("http://www.demoapp.example");
        }

        Platform plat = ShareSDK.getPlatform(platName);
        // The WeChat client is checked only for the two WeChat platforms. Without it, the share is
        // skipped and the flow moves on as if the share had finished.
        boolean needCheckWeixinApp = Wechat.NAME.equals(platName) || WechatMoments.NAME.equals(platName);
        if (needCheckWeixinApp && !plat.isClientValid()) {

            showToastById(R.string.common_weixinIsNotInstalled);
            // Clearing pendingPlatform before onShareFinished stops a missing WeChat client from
            // making onShareFinished call share for the same platform over and over.
            if (platName.equals(pendingPlatform)) {
                pendingPlatform = null;
            }
            onShareFinished();
            return;
        }
        plat.SSOSetting(false);//设置false表示使用SSO授权方式
        sp.setShareType(4);
        // Error, completion and cancel all lead to onShareFinished, so the broadcast starts
        // whether or not the share succeeded.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                onShareFinished();
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

                onShareFinished();
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                onShareFinished();
            }
        });
        plat.share(sp);

    }

    /**
     * 如果还有pendingPlatform就继续分享，否则启动直播。
     */
    private void onShareFinished() {
        // pendingPlatform is cleared only after share returns, so the check inside share can still
        // compare against it while a skipped share calls back into this method.
        if (!TextUtils.isEmpty(pendingPlatform)) {
            share(pendingPlatform);
            pendingPlatform = null;
        } else {
            // Sets state 1 so that a later confirm goes straight to startLive without sharing
            // again. startLive is posted with runOnUiThread, so it touches views on the UI thread
            // whichever thread the share callback arrives on.
            state = 1;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    startLive();
                }
            });
        }
    }

    /**
     * Starts the cover upload and also shows the local image. An empty path still goes to the
     * image load, but uploadCover ignores it.
     */
    private void loadCover() {
        uploadCover(localImageUrl);
        Glide.with(this).load(localImageUrl).dontAnimate().into(coverImage);
    }

    private void initViews() {

        findViewById(R.id.header_left_back).setOnClickListener(this);
        findViewById(R.id.header_right_icon).setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.live_broadcast_prepare_image);
        ((TextView)findViewById(R.id.header_txt_title)).setText(title = getString(R.string.live_broadcast_prepare_title));

        titleEdit = (EditText) findViewById(R.id.live_broadcast_edt_title);

        channelList = (RecyclerView) findViewById(R.id.live_broadcast_recycler_channels);
        channelList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        channelList.setLayoutManager(layoutManager);
        channelAdapter = new ChannelAdapter();
        channelList.setAdapter(channelAdapter);

        findViewById(R.id.live_broadcast_btn_confirm).setOnClickListener(this);
        // Text from the previous attempt takes priority. Otherwise, the first tag is wrapped in #
        // marks: a tag abc becomes #abc#, length 5, and the cursor goes to position 5. The cursor
        // is moved only when the text is shorter than 20 characters.
        if (!TextUtils.isEmpty(lastTimeUserInput)) {
            titleEdit.setText(lastTimeUserInput);
            if (lastTimeUserInput.length() < 20) {
                titleEdit.setSelection(lastTimeUserInput.length());
            }
        } else {
            if (tags != null && tags.length > 0) {

                String firstTag = "#" + tags[0] + "#";
                titleEdit.setText(firstTag);
                if (firstTag.length() < 20) {
                    titleEdit.setSelection(firstTag.length());
                }
            }

        }
        // The watcher is added after the pre-fill, so the pre-filled text does not trigger the
        // length toast or the spacer adjustment.
        titleEdit.addTextChangedListener(this);
        weiboCheckBox = (CheckBox) findViewById(R.id.live_broadcast_prepare_weiBo);
        // Weibo has no change listener, so it is independent of the four other share boxes. The
        // share flow can therefore pair it with one of them.
        weiboCheckBox.setChecked(true);
        CheckBox momentsCheckBox = (CheckBox) findViewById(R.id.live_broadcast_prepare_weChatMoments);
        // The listener is attached before setChecked(true), so onCheckedChanged records Moments as
        // the initially selected platform.
        momentsCheckBox.setOnCheckedChangeListener(this);
        momentsCheckBox.setChecked(true);
        ((CheckBox) findViewById(R.id.live_broadcast_prepare_weChatFriends)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.live_broadcast_prepare_qq)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.live_broadcast_prepare_qqZone)).setOnCheckedChangeListener(this);
        loadingView = (LoadingView) findViewById(R.id.live_broadcast_loading);
        KeyBoardStatusRelativeLayout keyBoard = (KeyBoardStatusRelativeLayout) findViewById(R.id.community_live_prepare);
        keyBoard.setKeyBoardStatusListener(this);

        marginTopSpace = (Space) findViewById(R.id.space_marginTop);
        marginTitleSpace = (Space) findViewById(R.id.space_marginTitle);
    }

    /**
     * The request goes to the share webcast type list endpoint. On error, the failure is only
     * reported as a page event, and selectedChannel stays null, which keeps checkCanPublish
     * returning false.
     */
    public void loadChannels() {

        String url = ServerConfig.getInstance().getSnsUrl() + "share/getShareWebcastTypeList";
        ApiClient.postOnMainThread(url, null, null, new TypeToken<List<LiveForcast>>() {
        }.getType(), new ApiClient.ResultCallback<List<LiveForcast>>() {
            @Override
            public void onError(int errCode, String message) {
                reportPageEvent(errCode + " " + message);

            }

            @Override
            public void onSuccess(List<LiveForcast> datas) {
                onChannelsLoaded(datas);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back:
                returnResult();
                break;
            // The right header icon cancels without returning any title. The back button, by
            // contrast, returns the typed title.
            case R.id.header_right_icon:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;

            case R.id.live_broadcast_btn_confirm:

                // Example: with a last tap at 5000 ms and a new tap at 5600 ms, the 600 ms gap is
                // under 1000, so the tap is dropped. A tap at 6100 ms would be accepted.
                long current = SystemClock.elapsedRealtime();
                if ((current - lastClickTime < 1000)) {
                    return;
                }
                lastClickTime = current;
                StatisticsManager.getInstance().trackEvent(this, "LIVEGR-start");
                shareAndStart();

                break;
        }
    }

    /**
     * Cancels any running cover upload. It reports RESULT_OK and returns the typed title under
     * "input" when there is one, and no data when the title is empty.
     */
    public void returnResult() {
        if (coverUploader != null) {
            coverUploader.cancel();
        }
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            setResult(Activity.RESULT_OK);
        } else {
            Intent intent = new Intent();
            intent.putExtra("input", title);
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }
    /**
     * Starts at -1, meaning nothing has happened yet.
     */
    int state = -1;//1：分享结束，2：直播出错。

    private void shareAndStart() {

        // After a share has finished or a publish has failed, startLive is retried directly,
        // without sharing again.
        if (state != 2 && state != 1) {
            String title = titleEdit.getText().toString();
            // A title that is empty and a title made only of spaces get different messages. Both
            // hide the keyboard and stop here.
            if (TextUtils.isEmpty(title.trim())) {
                if (TextUtils.isEmpty(title)) {
                    showToast(getString(R.string.tip_open_broadcast_title_is_null));
                } else {
                    showToast(getString(R.string.tip_open_broadcast_title_is_space));
                }
                StringUtils.hideKeyboard(this, titleEdit);
                return;

            }
        } else {
            startLive();
            return;
        }

        // With both boxes checked, Weibo is shared first and the other platform is remembered in
        // pendingPlatform for onShareFinished. With only one checked, getCheckedPlatform returns
        // that platform, falling back to Weibo when no main box is selected. With neither checked,
        // the broadcast starts at once.
        boolean weiboChecked = weiboCheckBox.isChecked();
        boolean mainChecked = checkedShareId > 0;
        if (weiboChecked && mainChecked) {
            pendingPlatform = getCheckedPlatform();
            share(SinaWeibo.NAME);
            StatisticsManager.getInstance().trackEventWithPosition(this, "LIVEGR-shareswitch", pendingPlatform+","+SinaWeibo.NAME, 1);
        } else if (weiboChecked || mainChecked) {
            String platName = getCheckedPlatform();
            StatisticsManager.getInstance().trackEventWithPosition(this, "LIVEGR-shareswitch", platName, 1);
            share(platName);
        } else {
            startLive();
        }
    }

    /**
     * Maps the selected checkbox ID to its platform name. Any ID not matched by the first three
     * cases is treated as QZone. When the ID is 0, the result is Weibo.
     */
    private String getCheckedPlatform() {
        return checkedShareId > 0 ? (
                       checkedShareId == R.id.live_broadcast_prepare_weChatMoments ? WechatMoments.NAME
                     : checkedShareId == R.id.live_broadcast_prepare_weChatFriends ? Wechat.NAME
                     : checkedShareId == R.id.live_broadcast_prepare_qq ? QQ.NAME
                     : QZone.NAME)
                : SinaWeibo.NAME;
    }

    /**
     * Set while the publish request is in flight, so that repeated calls to startLive from taps,
     * share callbacks or upload completion send only one request.
     */
    boolean publishing = false;

    private void startLive() {
        if (!checkCanPublish() || publishing) {
            return;
        }


        publishing = true;

        FormParams params = new FormParams();
        // The title is trimmed and then encoded. Longitude and latitude are sent only when a
        // location is available.
        params.put("title", StringUtils.encode(titleEdit.getText().toString().trim()));
        params.put("picUrl", coverUrl);
        params.put("webcastType", selectedChannel.webcastType);
        params.put("chatId", chatId);
        LocationInfo loc = LocationHelper2.getInstance().getLocation();
        if (loc != null) {
            params.put("longitude", "" + loc.longitude);
            params.put("latitude", "" + loc.latitude);
        }
        loadingView.showLoadingWithBackground(R.color.transparent);
        String url = ServerConfig.getInstance().getSnsUrl() + "share/saveShareWebcast";
        ApiClient.postOnMainThread(url, params, null, Live.class, new ApiClient.ResultCallback<Live>() {
            @Override
            public void onError(int errorCode, String message) {
                // State 2 makes the next confirm retry startLive directly, without sharing again.
                state = 2;
                publishing = false;
                showToast(message);
                loadingView.hideLoading();


            }

            @Override
            public void onSuccess(Live content) {


                loadingView.hideLoading();
                publishing = false;
                LoginInfoStore store = LoginInfoStore.getInstance(getApplicationContext());
                // The stream JSON from the response is persisted in the login info store before
                // the host chat room is launched.
                store.setString("streamJsonString", content.streamJosnString);
                CommunityHostChatRoomActivity.launch(CommunityLiveBroadCastPrepare.this, content, true);
                // Finishing with RESULT_CANCELED means the caller receives no title back after a
                // successful start.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    private boolean checkCanPublish() {
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title.trim())) {
            if (TextUtils.isEmpty(title)) {
                showToast(getString(R.string.tip_open_broadcast_title_is_null));
            } else {
                showToast(getString(R.string.tip_open_broadcast_title_is_space));
            }
            StringUtils.hideKeyboard(this, titleEdit);
            return false;
        }

        // When no channel is loaded, this returns false without any message.
        if (selectedChannel == null) {
            return false;
        }

        // While the cover is still uploading, the request is remembered in coverUploadPending so
        // that the upload's onSuccess retries startLive. When the upload is not running,
        // publishing needs a non-empty coverUrl; after a failed upload that is false, with no
        // message.
        if (uploading) {
            showToast(getString(R.string.tip_open_broadcast_uploading_cover));
            coverUploadPending = true;
            return false;
        } else {
            return !TextUtils.isEmpty(coverUrl);
        }
    }

    /**
     * An empty or null list only shows a toast. Otherwise the first channel is the default, and
     * setChannels may replace it with the one matching defaultCatalogId.
     */
    public void onChannelsLoaded(List<LiveForcast> datas) {

        if (datas == null || datas.size() <= 0) {
            showToast(getString(R.string.tip_open_broadcast_chanel_none));

        } else {
            selectedChannel = datas.get(0);
            channelAdapter.setChannels(datas);
        }
    }

    @Override
    public void onSuccess(int sourceType, String key, String url) {
        // Ignores results that arrive after the screen has started finishing.
        if (isFinishing()) return;
        coverUrl = url;
        uploading = false;

        // The pending flag is not cleared here. startLive's own guards prevent a duplicate
        // publish.
        if (coverUploadPending) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    startLive();
                }
            });

        }
    }

    @Override
    public void onFailure(int sourceType) {
        uploading = false;
    }

    String pendingPlatform;

    /**
     * returnResult calls finish itself before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the length message only when the text is exactly 20 characters long, not on every
        // change beyond that.
        if (!TextUtils.isEmpty(s) && s.length() == 20) {
            showToast(getString(R.string.tip_title_text_number_limite));
        }
    }

    /**
     * Height of the title field on a single line. It is captured the first time the text is on one
     * line and then kept.
     */
    int singleLineHeight = 0;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void afterTextChanged(Editable editable) {
        if (!layoutAdjustEnabled) {
            return;
        }
        // When the title wraps, the spacer shrinks once by one line height plus the line spacing.
        // For example, with titleSpaceHeight 250, singleLineHeight 60 and spacing 8, the spacer
        // becomes 182. When the text returns to one line, the spacer goes back to 250.
        if (titleEdit.getLineCount() > 1) {
            if (marginTitleSpace.getLayoutParams().height == titleSpaceHeight) {
                marginTitleSpace.getLayoutParams().height = titleSpaceHeight - (singleLineHeight + (int) titleEdit.getLineSpacingExtra());
            }
        } else {
            if (marginTitleSpace.getLayoutParams().height != titleSpaceHeight) {
                marginTitleSpace.getLayoutParams().height = titleSpaceHeight;
            }
            if (singleLineHeight == 0) {
                singleLineHeight = titleEdit.getMeasuredHeight();
            }
        }
    }

    /**
     * Holds the view ID of the one selected box among Moments, WeChat friends, QQ and QZone.
     */
    int checkedShareId = 0;//0：当前无人选中

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        int id = compoundButton.getId();
        if (checked) {
            // Makes the four boxes behave like radio buttons. Unchecking the previous box calls
            // back into this method with checked false while checkedShareId still holds the old
            // ID, which resets it to 0. The new ID is assigned only after that call, so the order
            // of these lines matters.
            if (id != checkedShareId) {
                if (checkedShareId > 0) {
                    CheckBox checkBox = (CheckBox) findViewById(checkedShareId);
                    checkBox.setChecked(false);

                }
                checkedShareId = id;
            }
        } else if (id == checkedShareId) {
            checkedShareId = 0;
        }
    }

    /**
     * Computed once, on the first size change that reports shrinking, from the content height at
     * that moment.
     */
    int titleSpaceHeight;

    @Override
    public void onSizeChanged(int SHRINK, int contentHeight) {
        if (!layoutAdjustEnabled) {
            return;
        }
        // A SHRINK value of 0 leaves the layout unchanged.
        if (SHRINK == 0) {
            return;
        }
        if (titleSpaceHeight == 0) {
            Resources res = this.getResources();
            // Splits the free height evenly between the two spacers. For example, with content
            // 1000, the space dimension 400 and the field 100, each spacer gets 250.
            titleSpaceHeight = (contentHeight - res.getDimensionPixelSize(R.dimen.dimenAllSpace) - titleEdit.getMeasuredHeight()) / 2;
        }

        // If the title spacer is already smaller than the computed height, adjustment is switched
        // off for the rest of the screen's life.
        if (marginTitleSpace.getLayoutParams().height < titleSpaceHeight) {
            layoutAdjustEnabled = false;
            return;
        }
        marginTopSpace.getLayoutParams().height = titleSpaceHeight;
        marginTitleSpace.getLayoutParams().height = titleSpaceHeight;
    }

    class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<LiveForcast> channels;
        /**
         * Defaults to 0, which matches onChannelsLoaded picking the first channel as the initial
         * selection.
         */
        int selectedIndex;

        public ChannelAdapter() {
        }

        public void setChannels(List<LiveForcast> channels) {
            // Selects the channel whose webcastType equals defaultCatalogId. For example, a list
            // of A, B and C where C matches gives index 2. When nothing matches, the index stays
            // as it was and selectedChannel keeps the first channel.
            if (!TextUtils.isEmpty(defaultCatalogId)) {
                for (int i = 0, j = channels.size(); i < j; i++) {
                    LiveForcast liveForcast = channels.get(i);
                    if (liveForcast.webcastType.equals(defaultCatalogId)) {
                        selectedIndex = i;
                        selectedChannel = liveForcast;
                        break;
                    }
                }
            }
            this.channels = channels;
            notifyDataSetChanged();
        }

        public ChannelViewHolder createHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.item_live_broadcast_item, parent, false);

            return  new ChannelViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
            LiveForcast title = channels.get(position);
            if (selectedIndex == position) {
                channelHolder.titleView.setBackgroundResource(R.drawable.shape_live_broadcast_channel_choose);
            } else {
                channelHolder.titleView.setBackgroundResource(R.drawable.shape_live_broadcast_channel_unchoose);
            }
            channelHolder.titleView.setText(title.title);
            // The first item hides its spacer, so the list starts without a leading gap.
            if (position == 0) {
                channelHolder.spaceView.setVisibility(View.GONE);
            } else {
                channelHolder.spaceView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            if (channels == null) return 0;
            return channels.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        class ChannelViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            Space spaceView;

            public ChannelViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item_txt_broadcast_channel);
                spaceView = (Space) itemView.findViewById(R.id.item_txt_broadcast_space);
                titleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Tapping the already selected item does nothing. Otherwise, both the old
                        // row and the new row are redrawn so that their backgrounds swap.
                        if (ChannelAdapter.this.selectedIndex == getAdapterPosition()) {
                            return;
                        }
                        int previous = ChannelAdapter.this.selectedIndex;
                        ChannelAdapter.this.selectedIndex = getAdapterPosition();
                        notifyItemChanged(previous);
                        notifyItemChanged(ChannelAdapter.this.selectedIndex);
                        selectChannel(channels.get(ChannelAdapter.this.selectedIndex));

                    }
                });
            }
        }
    }

    /**
     * Records the chosen channel for startLive and logs its title as a channel event.
     */
    private void selectChannel(LiveForcast liveForcast) {
        selectedChannel = liveForcast;
        StatisticsManager.getInstance().trackEventWithPosition(this, "LIVEGR-channel", selectedChannel.title, 1);
    }

    @Override
    protected void onDestroy() {
        // Drops the uploader reference. An upload that is still running is not cancelled here;
        // only returnResult cancels it.
        coverUploader = null;
        super.onDestroy();

    }

}
