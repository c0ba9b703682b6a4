/*
 * Runs the host side of a live broadcast room: it gets the push-stream JSON for the current live
 * from the live object, a local store or a server reset, builds a camera streaming manager with a
 * beauty filter from it, and wires the tool buttons to that manager. Streaming callbacks post
 * numbered messages to the base class handler, and handleCustomMessage turns them into delayed
 * restarts, a network-loss dialog and flash button updates. Ending the broadcast reports the like
 * count, tears the manager down and clears the stored stream JSON.
 */
package com.meldadex.code.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.MicrophoneStreamingSetting;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.SurfaceTextureCallback;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;
import com.meldadex.code.R;
import com.meldadex.code.cache.LoginInfoStore;
import com.meldadex.code.camera.filter.BeautyFilter;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.entity.live.LiveBroadcastStatistics;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CameraPreviewFrameView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityHostChatRoomActivity extends CommunityLiveBroadcastRoomBase {

    private CameraPreviewFrameView previewView;
    /**
     * Created in initStreaming and set to null when a broadcast ends or the camera view is
     * rebuilt, so the worker threads and delayed messages copy it into a local and check for null
     * first.
     */
    CameraStreamingManager streamingManager;
    StreamingProfile streamingProfile;

    private AspectFrameLayout aspectLayout;
    ImageView  muteButton;
    ImageView  flashButton;
    ImageView flipButton;
    ImageView beautyButton;
    ImageView settingButton;
    boolean flashOn = false;
    boolean muted = false;

    private BeautyFilter beautyFilter = new BeautyFilter();

    /**
     * Indexed by live.quality, so that value must lie in 0..8; for example a quality of 4 selects
     * 11. The chosen entry is also the ceiling for the raise branch in onStateHandled.
     */
    int[] qualityLevels = {0, 1, 2, 10, 11, 12, 20, 21, 22};

    Dialog networkDialog;
    /**
     * Set to true on the ready state and set to false in onPause.
     */
    boolean streaming;
    public final int MSG_BEAUTY_CHANGED = 8;
    public final int MSG_FLASH_CHANGED = 9;
    /**
     * Updated from the state-8 callback; while it is false, setControlsVisible and the
     * MSG_BEAUTY_CHANGED message keep the flash button hidden.
     */
    private Boolean flashSupported = true;
    private boolean beautyOn = false;
    /**
     * Tracks the latest setControlsVisible argument, so a torch-support change only refreshes the
     * flash button while the tool row is open.
     */
    boolean controlsVisible = false;

    /**
     * Counts scheduled restarts in registerConnectReceiver. It is reset to 0 on the ready state
     * and when the user taps reconnect.
     */
    private int retryCount = 0;

    /**
     * Puts the live into the "chatRoom" extra as a Parcelable. When clearTask is true, the
     * existing task is cleared before this room opens.
     */
    public static void launch(Context context, Live live, boolean clearTask) {
        Intent intent = new Intent(context, CommunityHostChatRoomActivity.class);
        if (clearTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("chatRoom", (Parcelable) live);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_live_room);
        // Runs when the live has no owner, or when the current user owns an unfinished live that
        // has no stream JSON. In that case the JSON saved by an earlier session is tried first,
        // and the server reset in flushMessages is used only if the JSON or the chat id is still
        // empty.
        if (TextUtils.isEmpty(live.userId) || (live.userId.equals(LoginManager.getInstance().getUserId()) && live.completeStatus == 0 && TextUtils.isEmpty(live.streamJosnString))) {
            live.streamJosnString = LoginInfoStore.getInstance(getApplicationContext()).getString("streamJsonString", (null));
            if (TextUtils.isEmpty(live.streamJosnString) || TextUtils.isEmpty(live.chatId)) {
                flushMessages();
            }
        }
        // isHost must be set before setLive so that the base class treats this room as the
        // broadcaster's.
        isHost = true;
        setLive(live);
        // Despite its name, this call inflates the camera view for a live that already has stream
        // JSON and binds the five tool buttons. It has to come before any click or message
        // handling that touches those buttons.
        syncLikesPeriodically();
        initViews();
        showLiveInfo();
    }

    /**
     * Asks the server to reset the webcast by id. If the returned live has stream status 0, only
     * the ended-broadcast dialog is shown. Otherwise the new live replaces the old one and the
     * camera view is built with streaming resumed at once.
     */
    private void flushMessages() {
        showLoading();
        String url = ServerConfig.getInstance().getSnsUrl() + "share/resetShareWebcast";
        FormParams params = new FormParams();
        params.add("id", live.id);
        ApiClient.postOnMainThread(url, params, null, Live.class, new ApiClient.ResultCallback<Live>() {
            @Override
            public void onError(int code, String description) {
                loadingView.hideLoading();
                showToast(description);
            }

            @Override
            public void onSuccess(Live value) {
                loadingView.hideLoading();
                live = value;
                if (live.streamStatus == 0) {
                    LiveBroadcastStatistics liveBroadcastStatistics = live.getLiveBroadcastStatistics();
                    showLiveOverDialog(liveBroadcastStatistics);
                } else {
                    setLive(live);
                    initCameraView(true);
                    showLiveInfo();
                }
            }
        });
    }


    private void syncLikesPeriodically() {
        // Builds the camera immediately only in the same case as onCreate's check, with the stream
        // JSON already present. Streaming is not resumed here because onResume does that.
        if (!TextUtils.isEmpty(live.userId) && live.userId.equals(LoginManager.getInstance().getUserId()) && live.completeStatus == 0 && !TextUtils.isEmpty(live.streamJosnString)) {
            initCameraView(false);
        }
        settingButton = (ImageView) findViewById(R.id.host_image_setting);
        settingButton.setOnClickListener(this);
        muteButton = (ImageView) findViewById(R.id.host_image_mute);
        muteButton.setOnClickListener(this);
        flashButton = (ImageView) findViewById(R.id.host_image_flash);
        flashButton.setOnClickListener(this);
        flipButton = (ImageView) findViewById(R.id.host_image_flip);
        flipButton.setOnClickListener(this);
        beautyButton = (ImageView) findViewById(R.id.host_image_beauty);
        beautyButton.setOnClickListener(this);
    }


    /**
     * The ViewStub can be inflated only once. A second call, from onCreate and again from the
     * reset response, reuses the inflated views and replaces the earlier manager.
     */
    private void initCameraView(boolean startStream) {
        // findViewById returns the stub only until its first inflate. After that the stub is null,
        // and the old manager is stopped, paused and destroyed so that two managers never drive
        // the same preview.
        ViewStub viewStub = (ViewStub) findViewById(R.id.host_viewStub);
        if (viewStub != null) {
            viewStub.inflate();
        } else if (streamingManager != null) {
            streamingManager.stopStreaming();
            streamingManager.pause();
            streamingManager.destroy();
            streamingManager = null;
        }

        aspectLayout = (AspectFrameLayout) findViewById(R.id.host_cameraPreview_afl);
        aspectLayout.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        previewView = (CameraPreviewFrameView) findViewById(R.id.host_cameraPreview_surfaceView);
        // startStream is passed through so that a rebuild after a server reset resumes the camera
        // itself, since onResume has already run by then.
        initStreaming(startStream);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.host_image_beauty:
                beautyOn = !beautyOn;
                // Only refreshes the beauty icon from beautyOn. The filter itself is toggled
                // separately on the next line.
                uploadLikeNum();
                beautyFilter.toggle();
                break;
            case R.id.host_image_flash:
                StatisticsManager.getInstance().trackEventWithPosition(this, "LIVERM-tool-anchor", "闪光灯", 1);
                flashOn = !flashOn;
                if (flashOn) {
                    flashButton.setImageResource(R.drawable.live_flash_on);
                } else {
                    flashButton.setImageResource(R.drawable.live_flash);
                }
                // The icon changes at once, but the torch call runs on a worker thread that reads
                // flashOn when it runs, so quick repeated taps end with the light matching the
                // last state.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CameraStreamingManager manager = streamingManager;
                        if (manager == null) {
                            return;
                        }
                        if (flashOn) {
                            manager.turnLightOn();
                        } else {
                            manager.turnLightOff();
                        }
                    }
                }).start();
                break;
            case R.id.host_image_flip:
                StatisticsManager.getInstance().trackEventWithPosition(this, "LIVERM-tool-anchor", "转向", 1);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CameraStreamingManager manager = streamingManager;
                        if (manager != null) {
                            manager.switchCamera();
                        }
                    }
                }).start();
                break;
            case R.id.host_image_mute:
                StatisticsManager.getInstance().trackEventWithPosition(this, "LIVERM-tool-anchor", "静音", 1);
                muted = !muted;
                if (muted) {
                    muteButton.setImageResource(R.drawable.live_voice_mute);
                } else {
                    muteButton.setImageResource(R.drawable.live_voice_on);
                }
                if (streamingManager != null) {
                    streamingManager.mute(muted);
                }
                break;
            case R.id.host_image_setting:
                // Uses the beauty button's current visibility as the open/closed state of the tool
                // row and flips it.
                setControlsVisible(!(beautyButton.getVisibility() == View.VISIBLE));
                break;
            case R.id.layout_live_close:
                showExitDialog();
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Despite its name, this only sets the beauty icon to match beautyOn. It is called from the
     * beauty click and from MSG_FLASH_CHANGED.
     */
    private void uploadLikeNum() {
        if (beautyOn) {
            beautyButton.setImageResource(R.drawable.live_beauty_on);
        } else {
            beautyButton.setImageResource(R.drawable.live_beauty);
        }
    }

    public void showExitDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.tip_host_exit))
                .setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        showTipDialog();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.app_cancel), null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. It always goes through the exit confirmation.
        showExitDialog();
    }


    /**
     * Mute, flip and beauty follow the argument. Flash follows it only when the current camera
     * supports a torch and is otherwise kept gone.
     */
    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        int visibility = (visible) ? View.VISIBLE : View.GONE;
        muteButton.setVisibility(visibility);
        if (flashSupported) {
            flashButton.setVisibility(visibility);
        } else {
            flashButton.setVisibility(View.GONE);
        }

        flipButton.setVisibility(visibility);
        beautyButton.setVisibility(visibility);
    }

    @Override
    protected void toggleChatPanel(boolean bShow) {
        super.toggleChatPanel(bShow);
        // The host settings row is hidden while the chat panel is open and shown again when the
        // panel closes.
        int visibility = bShow ? View.GONE : View.VISIBLE;
        findViewById(R.id.ll_live_host_setting).setVisibility(visibility);
    }

    private void initStreaming(boolean resumeStreaming) {
        // Without stream JSON no manager is created, so every later streamingManager null check
        // simply skips its work.
        if (TextUtils.isEmpty(live.streamJosnString)) {
            return;
        }
        boolean isHwCodecEnabled = StringUtils.isHwCodecSupported();

        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(30, 1000 * 1024, 48);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        try {
            // A malformed JSON string throws here, is only logged, and leaves streamingManager as
            // it was before this call, which may be null after a rebuild.
            StreamingProfile.Stream stream = new StreamingProfile.Stream(new JSONObject(live.streamJosnString));
            streamingProfile = new StreamingProfile();
            streamingProfile.setStream(stream)
                    .setVideoQuality(qualityLevels[live.quality])
                    .setAudioQuality(11)
                    .setEncodingSizeLevel(1)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                    .setAVProfile(avProfile)
                    .setDnsManager(StringUtils.getDnsManager())
                    .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                    .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000L));
            CameraStreamingSetting setting = new CameraStreamingSetting();
            setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                    .setContinuousFocusModeEnabled(true)
                    .setResetTouchFocusDelayInMs(3000)
                    .setFocusMode("continuous-picture")
                    .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                    .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);
            CameraStreamingManager.EncodingType encodingType = isHwCodecEnabled ? CameraStreamingManager.EncodingType.HW_VIDEO_WITH_HW_AUDIO_CODEC : CameraStreamingManager.EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC;
            streamingManager = new CameraStreamingManager(this, aspectLayout, previewView, encodingType);
            streamingManager.setNativeLoggingEnabled(false);
            // The profile and camera settings must be prepared before the listeners are attached
            // and before resume is called.
            streamingManager.prepare(setting, streamingProfile);
            streamingManager.setStreamingStateListener(new CameraStreamingManager.StreamingStateListener() {
                @Override
                public void onStateChanged(int state, Object extra) {
                    switch (state) {
                        case 1: {
                            // ready: cancel any pending restart and start pushing
                            streaming = true;
                            retryCount = 0;
                            handler.removeMessages(5);
                            // retryCount is reset and any pending message 5 is removed, so a
                            // restart scheduled by registerConnectReceiver does not fire after
                            // streaming has already started.
                            streamingManager.startStreaming();
                        }
                        break;
                        case 5:
                            // Hands state 5 to the main thread as message 6, which shows the
                            // network-loss dialog.
                            handler.sendEmptyMessage(6);
                            break;
                        case 8: {
                            // extra tells whether the current camera has a torch
                            flashSupported = (Boolean) extra;
                            if (controlsVisible) {
                                // Although named for beauty, message 8 makes handleCustomMessage
                                // show or hide the flash button to match flashSupported.
                                handler.sendEmptyMessage(MSG_BEAUTY_CHANGED);
                            }
                        }
                        break;
                    }
                }

                @Override
                public boolean onStateHandled(int state, Object extra) {
                    switch (state) {
                        case 12:
                            // The raise is refused once the current quality reaches the server's
                            // level for this live. For example, with quality 1 the ceiling is 1,
                            // so a current value of 1 returns false and the profile is not
                            // changed.
                            if (streamingProfile.getCurrentVideoQuality() >= qualityLevels[live.quality]) {
                                reportPageEvent("已经抵达服务器设置的最高码率");
                                return false;
                            }
                            reportPageEvent("视频质量提升一个等级");
                            streamingProfile.improveVideoQuality(1);
                            // After either quality step the manager is notified, as is done in
                            // both the raise and reduce branches.
                            streamingManager.notifyActivityOrientationChanged();
                            return true;
                        case 13:
                            streamingProfile.reduceVideoQuality(1);
                            streamingManager.notifyActivityOrientationChanged();
                            return true;
                    }
                    return false;
                }
            });

            streamingManager.setSurfaceTextureCallback(new SurfaceTextureCallback() {
                @Override
                public void onSurfaceCreated() {
                    // The filter is recreated here because onSurfaceDestroyed releases it and sets
                    // it to null, and a new surface can be created later.
                    if (beautyFilter == null) {
                        beautyFilter = new BeautyFilter();
                    }
                    beautyFilter.init(CommunityHostChatRoomActivity.this);
                }

                @Override
                public void onSurfaceChanged(int width, int height) {
                    beautyFilter.onSizeChanged(width, height);
                }

                @Override
                public void onSurfaceDestroyed() {
                    if (beautyFilter != null) {
                        beautyFilter.release();
                        beautyFilter = null;
                    }
                }

                @Override
                public int onDrawFrame(int texId, int width, int height) {
                    // Each preview frame goes through the beauty filter, and the texture id it
                    // returns is what the manager uses.
                    return beautyFilter.drawFrame(texId, width, height);
                }

            });

            streamingManager.setStreamingSessionListener(new CameraStreamingManager.StreamingSessionListener() {
                @Override
                public boolean onRecordAudioFailedHandled(int errorCode) {
                    // fall back to video-only software encoding
                    beautyFilter.reset();
                    // After an audio failure the filter is reset and encoding switches to software
                    // video only, so the broadcast continues without sound. Returning true reports
                    // that the failure was handled.
                    streamingManager.updateEncodingType(CameraStreamingManager.EncodingType.SW_VIDEO_CODEC);
                    streamingManager.startStreaming();
                    return true;
                }

                @Override
                public boolean onRestartStreamingHandled(int errorCode) {
                    // The restart counts as handled only if startStreaming reports success.
                    return streamingManager.startStreaming();
                }

                @Override
                public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
                    // No preview size is chosen here.
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MicrophoneStreamingSetting microphoneStreamingSetting = new MicrophoneStreamingSetting();
        microphoneStreamingSetting.setBluetoothSCOEnabled(false);
        // True only for the rebuild path. On first creation onResume performs the resume.
        if (resumeStreaming) {
            resumeStreaming();
        }
    }

    public void updateAutoScroll() {
        // Does nothing after teardown or while finishing, so a late message 6 cannot open a dialog
        // on a closing screen.
        if (streamingManager == null || isFinishing()) {
            return;
        }
        // The dialog is built once and reused, and the isShowing check stops repeated losses from
        // stacking dialogs.
        if (networkDialog == null) {
            networkDialog = new AlertDialog.Builder(this)
                    .setMessage("网络中断")
                    .setNegativeButton("重连", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reconnect starts a fresh retry count before scheduling a restart.
                            // The other button ends the broadcast.
                            retryCount = 0;
                            registerConnectReceiver();
                        }
                    })
                    .setPositiveButton("我不播了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showTipDialog();
                        }
                    })
                    .create();
        }
        if (!networkDialog.isShowing()) {
            networkDialog.show();
        }
    }

    public void registerConnectReceiver() {
        // Restarts are scheduled while retryCount is 0 through 3; the fifth call in a row, with
        // the count at 4, posts message 3 with a timeout text instead.
        if (retryCount > 3) {
            handler.sendMessage(handler.obtainMessage(3, "连接超时"));
            return;
        }
        ++retryCount;
        streamingManager.stopStreaming();
        // restart streaming after a delay
        handler.sendEmptyMessageDelayed(5, 10000L);
    }

    @Override
    protected void handleCustomMessage(int what, Message msg) {
        // Message 5 starts streaming on a new thread, using a snapshot of the manager taken when
        // the message is handled.
        if (what == 5) {
            final CameraStreamingManager manager = streamingManager;
            if (manager == null) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    manager.startStreaming();
                }
            }.start();
        } else if (what == 6) {
            updateAutoScroll();
        } else if (what == MSG_BEAUTY_CHANGED) {
            // Only changes visibility when it disagrees with torch support, so calling this again
            // has no further effect.
            if (flashButton.getVisibility() == View.VISIBLE && !flashSupported) {
                flashButton.setVisibility(View.GONE);
            } else if (flashButton.getVisibility() != View.VISIBLE && flashSupported) {
                flashButton.setVisibility(View.VISIBLE);
            }

        } else if (what == MSG_FLASH_CHANGED) {
            uploadLikeNum();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeStreaming();

    }

    private void resumeStreaming() {
        if (streamingManager != null) {
            streamingManager.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The manager is paused with the activity. onResume resumes it but does not restore this
        // flag.
        streaming = false;
        if (streamingManager != null) {
            streamingManager.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (streamingManager != null) {
            // The manager is destroyed before super.onDestroy so that the camera is released while
            // the activity is still valid.
            streamingManager.destroy();
        }
        super.onDestroy();

    }

    @Override
    protected String getTipText() {
        return getString(R.string.tip_data_host);
    }

    protected void showTipDialog() {
        // Returns early for an already completed live, so ending twice sends no second request.
        if (live == null || live.completeStatus == 1) {
            return;
        }

        // Without a network connection the screen just finishes and the completion is not reported
        // to the server.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            finish();
            return;
        }
        showLoading();
        String url = ServerConfig.getInstance().getSnsUrl() + "share/completeShareWebcast";
        FormParams params = new FormParams();
        params.put("id", live.id);
        // The like count collected by the base class is sent as text along with the live id.
        params.put("likeNum", likeCount + "");
        ApiClient.postOnMainThread(url, params, null, LiveBroadcastStatistics.class, new ApiClient.ResultCallback<LiveBroadcastStatistics>() {
            @Override
            public void onError(int code, String description) {
                loadingView.hideLoading();
                showToast(description);
            }

            @Override
            public void onSuccess(LiveBroadcastStatistics value) {
                loadingView.hideLoading();
                // Teardown goes stop, pause, destroy, then null, the same order initCameraView
                // uses.
                if (streamingManager != null) {
                    streamingManager.stopStreaming();
                    streamingManager.pause();
                    streamingManager.destroy();
                    streamingManager = null;
                }
                leaveRoom();
                // The saved stream JSON is removed so that a later onCreate does not reuse this
                // ended stream and falls back to a server reset instead.
                LoginInfoStore.getInstance(getApplicationContext()).remove("streamJsonString");
                showLiveOverDialog(value);
            }
        });
    }
}
