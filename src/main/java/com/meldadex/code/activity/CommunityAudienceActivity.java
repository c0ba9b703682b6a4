/*
 * Plays a community live broadcast for a viewer. launch passes a Live in the intent, and onCreate
 * otherwise builds one from the data URI path. fetchLive then posts an attend request and, on
 * success, either sets up the player or shows the end-of-broadcast dialog. Player errors and
 * render events become handler messages 11, 12 and 13, which handleCustomMessage maps to reload,
 * show spinner and hide spinner. Lifecycle callbacks save and restore the playback position, and
 * onDestroy stops the player and posts a quit request for the same room id.
 */
package com.meldadex.code.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.meldadex.code.R;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.network.callback.ResultCallback;
import com.meldadex.code.util.image.LoginManager;

public class CommunityAudienceActivity extends CommunityLiveBroadcastRoomBase {

    ProgressBar progressBar;
    PLVideoTextureView videoView;
    /**
     * Position saved in onPause. A value of 0 means there is nothing to restore, so onResume skips
     * the seek.
     */
    private long lastPosition = 0;

    public static void launch(Context context, Live live) {
        Intent intent = new Intent(context, CommunityAudienceActivity.class);
        // The Live is cast to Parcelable, so it must implement that interface or the cast throws
        // ClassCastException.
        intent.putExtra("chatRoom", (Parcelable) live);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience_live);
        String id = null;
        // With no Live set by this point, the room id comes from the intent's data URI, dropping
        // the leading slash: a path of /123 gives id 123. Without a URI or with an empty path, id
        // stays null and fetchLive returns at once.
        if (live == null) {
            live = new Live();
            Uri uri = getIntent().getData();
            if (uri != null) {
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    id = path.substring(1); // 去掉开头的 /
                    live.id = id;
                }
            }
        } else {
            id = live.id;
        }
        progressBar = (ProgressBar) findViewById(R.id.community_audience_progressBar);
        progressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(this, R.color.common_progressBar),
                        PorterDuff.Mode.MULTIPLY);
        initViews();
        // The player is built only later, in the success callback, so videoView stays null until
        // then; the lifecycle methods check for that.
        fetchLive(id);
    }

    private void fetchLive(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        showLoading();
        // The id is appended to the URL as is, and the response is parsed into a Live that
        // replaces the field.
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() + "share/attendShareWebcast?id=" + id, null, null,
                Live.class, new ApiClient.ResultCallback() {
                    @Override
                    public void onError(final int errorCode, String errorInfo) {
                        loadingView.hideLoading();
                        reportPageEvent("reFreshChatRoomInfo errorCode =" + errorCode + " errorInfo " + errorInfo);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // A response that arrives after the activity started finishing is dropped,
                        // so no player is built for a closing screen.
                        if (CommunityAudienceActivity.this.isFinishing()) {
                            return;
                        }
                        loadingView.hideLoading();
                        live = (Live) object;
                        // Only completeStatus 0 starts playback; any other value shows the
                        // broadcast statistics instead.
                        if (live.completeStatus == 0) {
                            setLive(live);
                            StatisticsManager.getInstance().trackEventWithPosition(getApplicationContext(), "LIVERM-in",
                                    LoginManager.getInstance().getUserId() + "," + live.userId, 1);//精准埋点--LIVERM直播间In/OUT（用户id，主播UserId)
                            showLiveInfo();
                            setupPlayer();
                            audienceAdapter.updateAudience(live.viewerList, live.viewerNum);
                        }else {
                            showLiveOverDialog(live.getLiveBroadcastStatistics());
                        }
                    }
                });
    }

    private void setupPlayer() {
        videoView = (PLVideoTextureView) findViewById(R.id.live_audience_video);
        videoView.setDisplayAspectRatio(2);
        videoView.setBufferingIndicator(progressBar);
        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", 0);
        // The frame timeout is 10 * 1000 = 10000, set together with the buffer and live-streaming
        // options before the path is given.
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        options.setInteger("rtmp_buffer", 1000);
        options.setInteger("live-streaming", 1);
        videoView.setAVOptions(options);
        if (live.isOBS == 1) {//是否通过obs推流 顺时针旋转270度
            videoView.setDisplayOrientation(270);
        }
        // 设置视频路径
        videoView.setVideoPath(live.getStreamUrl);
        // 监听
        videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
                reportPageEvent("onError=" + errorCode);
                // Error -5 restarts playback in place and, for a logged-in user, records an
                // exception event.
                if (errorCode == -5) {
                    if (videoView != null) {
                        videoView.start();
                    }
                    if (LoginManager.getInstance().isLoggedIn(CommunityAudienceActivity.this)) {
                        StatisticsManager.getInstance().trackEventWithPosition(CommunityAudienceActivity.this, "LIVERM-exception",
                                LoginManager.getInstance().getUserId(), 1);// 精准埋点--LIVERM直播异常（用户id）
                    }
                } else if (errorCode == -2002) {
                    //暂停播放，2秒后重新加载
                    if (videoView != null) {
                        // Shows the spinner and pauses, then 2000 ms later message 11 resets the
                        // stream URL and restarts. This retry runs each time this error fires.
                        handler.sendEmptyMessage(12);
                        videoView.pause();
                        handler.sendMessageDelayed(handler.obtainMessage(11), 2000);
                    }
                }
                // Every error is reported as handled by returning true, whichever branch ran.
                return true;
            }
        });
        videoView.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int i1) {
                if (what == PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) { //隐藏加载进度
                    // Hides the spinner once the first video frame starts rendering.
                    handler.sendEmptyMessage(13);
                }
                return true;
            }
        });
    }

    @Override
    protected void handleCustomMessage(int what, Message msg) {
        // Message 11 reloads the same stream URL from live and starts again. It does nothing if
        // the player was never built.
        if (what == 11) {
            if (videoView != null) {
                videoView.setVideoPath(live.getStreamUrl);
                videoView.start();
            }
        } else if (what == 12) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (what == 13) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTipText() {
        return getString(R.string.tip_data_audience);
    }

    @Override
    public void onRoomExit() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the seek when lastPosition is 0, which is the case before the first pause or when
        // the pause happened at position 0.
        if (videoView != null && (lastPosition != 0)) {
            videoView.seekTo(lastPosition);
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            // The position is read before pausing, so onResume can seek back to it.
            lastPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Playback stops before the exit event is logged and before super.onDestroy runs.
            videoView.stopPlayback();
        }
        StatisticsManager.getInstance().trackEventWithPosition(getApplicationContext(), "LIVERM-out",
                LoginManager.getInstance().getUserId() + "," + live.userId, 1);//精准埋点--LIVERM直播间In/OUT（用户id，主播UserId)
        // The quit request has no callback, so its result is ignored.
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/quitShareWebcast?id=" + live.id, (FormParams) null,
                (String) null, (ResultCallback) null);
        super.onDestroy();
    }
}
