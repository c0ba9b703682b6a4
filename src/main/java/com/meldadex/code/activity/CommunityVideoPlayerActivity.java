/*
 * Plays a video whose path comes from start's extras, from saved state, or from an ACTION_VIEW
 * intent's data. It uses the PLDroid VideoView with its own seek bar, time labels and play/pause
 * button. A Handler drives the UI: message 111 refreshes progress about once a second and re-posts
 * itself while playing, and message 100 shows a mobile-data tip. A connectivity receiver posts
 * message 100 when a network is up but is not Wi-Fi. onPause saves the position that onResume
 * seeks back to, and video size changes choose the orientation and resize the AspectLayout.
 */
package com.meldadex.code.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.common.Util;
import com.pili.pldroid.player.widget.VideoView;
import com.meldadex.code.R;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.view.AspectLayout;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CommunityVideoPlayerActivity extends BaseActivity implements View.OnClickListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener {
    private VideoView videoView;
    private AspectLayout aspectLayout;
    private String videoPath;
    /**
     * A value of 0 means no position is saved, so onResume skips the seek. A pause at exactly
     * position 0 is therefore not restored.
     */
    private long savedPosition = 0;

    ImageView statusButton, snapshotView;
    TextView currentTimeView, totalTimeView;
    SeekBar progressBar;
    View loadingView;

    public static void start(Context context, String videoPath, String snapshot, String videoId) {
        Intent intent = new Intent(context, CommunityVideoPlayerActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("snapshotUrl", snapshot);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    private String snapshotUrl;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoPath", videoPath);
        outState.putString("snapshotUrl", snapshotUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString("videoPath");
            snapshotUrl = savedInstanceState.getString("snapshotUrl");
        } else {
            videoPath = getIntent().getStringExtra("videoPath");
            snapshotUrl = getIntent().getStringExtra("snapshotUrl");
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        // ACTION_VIEW data overrides both the saved state and the extra, so a video opened from
        // outside the app always plays the intent's URI.
        if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
            videoPath = intent.getDataString();
        }

        ProgressBar videoProgressBar = (ProgressBar) findViewById(R.id.video_progressBar);
        Drawable drawable = videoProgressBar.getIndeterminateDrawable();
        drawable.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.common_progressBar), PorterDuff.Mode.MULTIPLY);

        loadingView = findViewById(R.id.video_loading_view);
        snapshotView = (ImageView) findViewById(R.id.media_image_snapshot);
        currentTimeView = (TextView) findViewById(R.id.media_time_current);
        totalTimeView = (TextView) findViewById(R.id.media_time_total);
        progressBar = (SeekBar) findViewById(R.id.media_controller_progress);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (videoView != null) {
                    // The progress loop re-posts only while isPlaying is true, so pausing here
                    // ends it. onStopTrackingTouch starts it again.
                    videoView.pause();
                    handler.removeMessages(progressMessageWhat, 1000);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoView != null) {
                    long duration = videoView.getDuration();
                    // The seek bar holds a percentage. Worked example: a duration of 200000 ms and
                    // progress 25 give 50000 ms, shown as "00:50".
                    long newPosition = (duration * seekBar.getProgress()) / 100;
                    currentTimeView.setText(formatTime(newPosition));
                    videoView.seekTo(newPosition);
                    videoView.start();
                    handler.sendEmptyMessageDelayed(progressMessageWhat, 1000);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        statusButton = (ImageView) findViewById(R.id.media_status);
        statusButton.setOnClickListener(this);
        aspectLayout = (AspectLayout) findViewById(R.id.aspect_layout);
        // Without a snapshot URL the image is hidden. Otherwise it stays visible until onPrepared
        // hides it, and onCompletion shows it again.
        if (TextUtils.isEmpty(snapshotUrl)) {
            snapshotView.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(snapshotUrl).dontAnimate().fitCenter().into(snapshotView);
        }

        findViewById(R.id.media_controller_close).setOnClickListener(this);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnClickListener(this);

        AVOptions avOptions = new AVOptions();
        avOptions.setInteger("mediacodec", 0);
        avOptions.setInteger("live-streaming", 0);
        videoView.setAVOptions(avOptions);
        videoView.setOnPreparedListener(this);
        videoView.setVideoPath(videoPath);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnVideoSizeChangedListener(this);

        videoView.requestFocus();

        // This runs on every onCreate, including recreation after a configuration change.
        ShareRequests.recordVideoView(getIntent().getStringExtra("videoId"));

        connectivityReceiver = new ConnectivityReceiver();
        final IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is unregistered in onDestroy. CONNECTIVITY_ACTION is a sticky broadcast, so
        // onReceive can run right after registration and show the tip on mobile data at start.
        registerReceiver(connectivityReceiver, mFilter);
    }

    @Override
    protected void onDestroy() {
        if (connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        videoView.stopPlayback();
        super.onBackPressed();
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Stops the progress loop, shows the full duration as the current time, resets the bar to
        // 0 and brings back the snapshot image.
        handler.removeMessages(progressMessageWhat);
        statusButton.setImageResource(R.drawable.media_play);
        currentTimeView.setText(formatTime(videoView.getDuration()));
        progressBar.setProgress(0);
        snapshotView.setVisibility(View.VISIBLE);
        videoView.pause();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Every error is reported, and the two listed code pairs get one extra report each.
        // Returning true marks the error as handled by this listener.
        reportPageEvent("onError what=" + what + ", extra=" + extra);
        if (what == 3 && extra == 0) {
            reportPageEvent("INVISIBLE " + what + " " + extra);
        } else if (what == 10001 && extra == 0) {
            reportPageEvent("VISIBLE " + what + " " + extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        reportPageEvent("onInfo what=" + what + ", extra=" + extra);
        // The total time is set once frames start rendering, and the progress loop starts at once
        // instead of after the delay used in onPrepared.
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            totalTimeView.setText(formatTime(videoView.getDuration()));
            handler.sendEmptyMessage(progressMessageWhat);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusButton.setImageResource(R.drawable.media_pause);
                }
            });
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            loadingView.setVisibility(View.VISIBLE);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            loadingView.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        snapshotView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        videoView.start();
        handler.sendEmptyMessageDelayed(progressMessageWhat, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Seeks only when a position was saved and the player is not already there.
        if (videoView != null && savedPosition != 0) {
            if (videoView.getCurrentPosition() != savedPosition)
                videoView.seekTo(savedPosition);
        }
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            // The screen-on flag is cleared after pausing, so the display may sleep while this
            // screen is not in front.
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
        // Non-positive sizes are ignored, which also keeps the divisions below from dividing by
        // zero.
        if (width <= 0 || height <= 0) return;

        Pair<Integer, Integer> resolution = null;
        // A video wider than tall asks for landscape, and any other shape, including square, asks
        // for portrait.
        if (width > height) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            resolution = Util.getResolution(this);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            resolution = Util.getResolution(this);
        }

        // Worked example with a resolution pair of (1920, 1080) and a 640×360 video: 640 < 1920
        // gives height 1920*360/640 = 1080 and width 1920. The area then equals 1920*1080, so the
        // second step leaves it unchanged. Integer division truncates.
        if (width < resolution.first) {
            height = resolution.first * height / width;
            width = resolution.first;
        }
        if (width * height < resolution.first * resolution.second) {
            width = resolution.second * width / height;
            height = resolution.second;
        }
        ViewGroup.LayoutParams lp = aspectLayout.getLayoutParams();
        lp.width = width;
        lp.height = height;
        aspectLayout.setLayoutParams(lp);

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int what = msg.what;
            if (progressMessageWhat == what) {
                // The loop stops when playback is paused or the position reaches the duration. It
                // restarts only when onClick, onPrepared, onInfo or onStopTrackingTouch sends a
                // new message.
                if (videoView.getCurrentPosition() != videoView.getDuration() && videoView.isPlaying()) {
                    this.sendEmptyMessageDelayed(progressMessageWhat, 1000);
                    long duration = videoView.getDuration();
                    // The re-post has already happened, so while the duration is still 0 the loop
                    // keeps polling without updating the bar.
                    if (duration == 0) return;
                    // 计算 progress 的值
                    int progress = (int) ((videoView.getCurrentPosition() * 100) / duration);
                    // Worked example: a position of 30000 ms in a 120000 ms video gives
                    // (30000*100)/120000 = 25.
                    progressBar.setProgress(progress);
                    currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
                }
            } else if (tipMessageWhat == what) {
                showAudienceTip();
            }
        }
    };
    /**
     * The two message codes carried by handler: 111 drives the progress loop and 100 shows the
     * data tip.
     */
    public final int progressMessageWhat = 111;
    private int tipMessageWhat = 100;

    /**
     * Turns milliseconds into mm:ss, or hh:mm:ss once there is at least one hour, and hours are
     * not wrapped. Worked example: 65000 ms gives "01:05" and 3725000 ms gives "01:02:05".
     */
    private static String formatTime(long time) {
        int minute, hour;
        int seconds = (int) (time / 1000);
        seconds %= 60;
        minute = (int) ((time / 1000) / 60);
        minute %= 60;
        hour = (int) ((time / 1000) / 3600);
        if (hour > 0)
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, seconds);
        return String.format(Locale.US, "%02d:%02d", minute, seconds);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The status button toggles between pausing with the play icon and starting with the pause
        // icon. Starting hides the snapshot and restarts the progress loop after one second.
        if (id == R.id.media_status) {
            if (videoView.isPlaying()) {
                statusButton.setImageResource(R.drawable.media_play);
                videoView.pause();
                handler.removeMessages(progressMessageWhat, 1000);
            } else {
                snapshotView.setVisibility(View.GONE);
                statusButton.setImageResource(R.drawable.media_pause);
                videoView.start();
                handler.sendEmptyMessageDelayed(progressMessageWhat, 1000);
            }
        } else if (id == R.id.media_controller_close) {
            finish();
        }
    }

    private void showAudienceTip() {
        // Once the dialog exists and has been dismissed, this returns early, so the tip shows at
        // most once per activity instance. Repeated messages while it is showing are absorbed by
        // the isShowing check further down.
        if (tipDialog != null && !tipDialog.isShowing()) return;
        String msg = getString(R.string.tip_data_audience);
        if (TextUtils.isEmpty(msg)) return;
        if (tipDialog == null) {
            tipDialog = new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(msg)
                    .setNegativeButton(R.string.bengbeng_cancel, null).create();
        }
        // The isFinishing check keeps the dialog from showing on an activity that is closing.
        if (!tipDialog.isShowing() && !isFinishing()) tipDialog.show();
    }

    private android.support.v7.app.AlertDialog tipDialog;
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Sends the tip message only when a network is available and it is not Wi-Fi. Losing the
     * connection or switching to Wi-Fi does nothing.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (!NetworkUtils.isWifi(context)) {
                        handler.sendEmptyMessage(tipMessageWhat);
                    }
                }
            }
        }
    }
}
