/*
 * An overlay of playback controls around a container that hosts the shared VideoPlayer's video
 * view. Player status codes arrive through onIndexSelected, and user actions through clicks and
 * the seek bar. Both are turned into handler messages, so control updates run on the looper of the
 * thread that built the view. A self-rescheduling progress message polls the player once a second
 * and moves the seek bar as a percentage of totalDuration, while a delayed message hides the
 * controls. Pending messages are dropped on close, on detach and when the view turns invisible,
 * and StatusListener is told when playback ends.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.meldadex.code.R;
import com.meldadex.code.callback.IndexCallback;
import com.meldadex.code.util.image.VideoPlayer;

import java.util.Locale;

public class VideoPlayerCoverView extends RelativeLayout implements View.OnClickListener, SeekBar
        .OnSeekBarChangeListener,IndexCallback {
    /**
     * Handler message codes. They share values with the index codes in onIndexSelected, but the
     * two sets are mapped explicitly and never compared with each other.
     */
    private int msgUpdateProgress = 101;
    private int msgSetTotalTime = 102;
    private int msgPlaybackEnded = 103;
    private int msgHideControls = 104;
    private int msgShowLoading = 105;
    private int msgHideLoading = 106;

    /**
     * In milliseconds, and used as the 100% point of the seek bar. It stays at 120000 until
     * setTotalTime receives the player's duration.
     */
    private long totalDuration = 120000;

    /**
     * Remembered by setDetailIconStatus, so showing the controls does not reveal a detail label
     * that the target ruled out.
     */
    private int detailIconVisibility = View.VISIBLE;

    private StatusListener listener;


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;

            if (what == msgUpdateProgress) {
                long currentTime = VideoPlayer.getInstance().getCurrentPosition();

                currentTimeView.setText(formatTime(currentTime));
                // Progress is a percentage: 30000 ms of 120000 gives 25. Polling repeats every
                // second only while the position is below the total, so it stops on its own at the
                // end.
                seekBar.setProgress((int) (currentTime * 100 / totalDuration));

                if (currentTime < totalDuration) {
                    handler.sendEmptyMessageDelayed(msgUpdateProgress, 1000);
                }
            } else if (what == msgSetTotalTime) {

                setTotalTime(VideoPlayer.getInstance().getDuration());
            } else if (msgPlaybackEnded == what) {

                // Shows the full duration and a full bar instead of the last polled value, which
                // can be up to a second behind.
                currentTimeView.setText(formatTime(totalDuration));
                seekBar.setProgress(100);
                playView.setImageResource(R.drawable.video_begin);

                if (listener != null) {
                    listener.onCloseRequested();
                }

            } else if (msgHideControls == what) {
                setControllerViewStatus(false);
            } else if (what == msgShowLoading) {
                loadingBar.setVisibility(View.VISIBLE);
            } else if (what == msgHideLoading) {
                loadingBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    OnClickListener clickListener;

    FrameLayout videoContainer;
    ImageView closeView;
    ImageView playView;
    ImageView fullScreenView;
    SeekBar seekBar;
    TextView currentTimeView;
    TextView totalTimeView;
    TextView labView;

    ProgressBar loadingBar;


    public VideoPlayerCoverView(Context context) {
        this(context, null);
    }

    public VideoPlayerCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_video_player, this, true);

        videoContainer = (FrameLayout) findViewById(R.id.item_player_video_container);

        videoContainer.setOnClickListener(this);
        closeView = (ImageView) findViewById(R.id.item_player_video_image_close);
        playView = (ImageView) findViewById(R.id.item_player_video_image_ctrl);
        playView.setOnClickListener(this);
        fullScreenView = (ImageView) findViewById(R.id.item_player_video_image_fullScreen);
        seekBar = (SeekBar) findViewById(R.id.item_player_video_controller_progress);
        currentTimeView = (TextView) findViewById(R.id.item_player_video_currentTime);
        totalTimeView = (TextView) findViewById(R.id.item_player_video_totalTime);

        labView = (TextView)findViewById(R.id.item_player_video_lab);

        loadingBar = (ProgressBar) findViewById(R.id.item_player_video_progressBar);
        loadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color
                        .common_progressBar),
                PorterDuff.Mode.MULTIPLY);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Does not call super. l replaces this view's listener on the label, close and full-screen
     * views, and is stored so onClick can forward play clicks to it. A null l is ignored and the
     * previous setup stays.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (l == null) {
            return;
        }

        labView.setOnClickListener(l);
        closeView.setOnClickListener(l);
        fullScreenView.setOnClickListener(l);

        clickListener = l;
    }

    /**
     * 通过target设置查看详情按钮的状态
     * @param target
     */
    public void setDetailIconStatus(String target) {
        detailIconVisibility = View.INVISIBLE;
        try {
            Uri uri = Uri.parse(target);
            String targetParam = uri.getQueryParameter("target");
            if (!TextUtils.isEmpty(targetParam)) {
                if ("meldadex://".equals(targetParam)) {
                    detailIconVisibility = View.VISIBLE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        labView.setVisibility(detailIconVisibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.item_player_video_image_close == id) {
            // Clears every pending progress, hide and status message before the close is passed
            // on.
            handler.removeCallbacksAndMessages(null);

            if (clickListener != null) {
                clickListener.onClick(v);
            }

        } else if (R.id.item_player_video_image_ctrl == id) {

            int playState = VideoPlayer.getInstance().getPlayState();

            // States 2 and 3 resume playback and restart polling; states 0 and 1 pause playback
            // and stop polling. Any other state changes nothing here, but the click is still
            // forwarded.
            if (playState == 3 || playState == 2) {
                playView.setImageResource(R.drawable.video_pause);
                handler.sendEmptyMessageDelayed(msgUpdateProgress, 1000);
                VideoPlayer.getInstance().play();

            } else if (playState == 0 || playState == 1) {

                playView.setImageResource(R.drawable.video_begin);
                handler.removeMessages(msgUpdateProgress);
                VideoPlayer.getInstance().pause();
            }

            if (clickListener != null) {
                clickListener.onClick(v);
            }
        } else if (R.id.item_player_video_image_fullScreen == id) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        } else if (R.id.item_player_video_container == id) {
            // seekBar visibility stands for the whole control bar. A tap on hidden controls
            // cancels the pending hide and shows them. A tap on shown controls schedules a hide in
            // 3 s instead of hiding them at once.
            if (seekBar.getVisibility() != View.VISIBLE) {
                handler.removeMessages(msgHideControls);
                setControllerViewStatus(true);
            } else {
                handler.sendEmptyMessageDelayed(msgHideControls, 3000);
            }
        }
    }

    public void startProgress() {
        // Reads the duration before the first poll, so the percentage uses the real total.
        setTotalTime(VideoPlayer.getInstance().getDuration());
        handler.sendEmptyMessage(msgUpdateProgress);
    }

    /**
     * 设置播放控制栏消失或出现
     * @param status true or false
     */
    public void setControllerViewStatus(boolean status) {
        int visibility = status ? View.VISIBLE : View.INVISIBLE;

        // Does nothing when the bar already has the wanted visibility, judged by seekBar alone.
        if (visibility == seekBar.getVisibility()) {
            return;
        }

        closeView.setVisibility(visibility);
        playView.setVisibility(visibility);
        fullScreenView.setVisibility(visibility);
        // 详情icon显示由标签控制
        if (detailIconVisibility == View.VISIBLE) {
            labView.setVisibility(visibility);
        }
        currentTimeView.setVisibility(visibility);
        totalTimeView.setVisibility(visibility);
        seekBar.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only INVISIBLE stops polling and pending hides. GONE and VISIBLE leave the messages
        // queued.
        if (visibility == View.INVISIBLE) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling stops during the drag so it does not move the thumb under the finger.
        VideoPlayer.getInstance().pause();
        handler.removeMessages(msgUpdateProgress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Maps the percentage back to milliseconds: 50 of 120000 gives 60000.
        long time = (int) (progress * totalDuration / 100);

        this.currentTimeView.setText(formatTime(time));

        VideoPlayer player = VideoPlayer.getInstance();
        player.play();
        player.seekTo(time);

        // The label is set at once. Polling resumes a second later from the player's own position.
        handler.sendEmptyMessageDelayed(msgUpdateProgress, 1000);
    }

    private String formatTime(long timestamp) {
        // Any leftover part of a second rounds up: 61500 ms becomes 62 s, shown as 01:02. 3723000
        // ms is shown as 01:02:03, and the hour field appears only from one hour on.
        int seconds = (int) (timestamp / 1000);
        if (timestamp % 1000 > 0) {
            seconds += 1;
        }

        int sec = seconds % 60;
        int min = seconds / 60 % 60;
        int hour = seconds / (60 * 60);

        if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec);
        } else {
            return String.format(Locale.US, "%02d:%02d", min, sec);
        }
    }

    private void setTotalTime(long total) {
        // Setting the total also hides the loading spinner.
        loadingBar.setVisibility(View.INVISIBLE);
        this.totalDuration = total;
        this.totalTimeView.setText(formatTime(total));
    }

    public void setFullScreenStatus(boolean isFullScreen) {
        if (isFullScreen) {
            fullScreenView.setImageResource(R.drawable.video_small);
        } else {
            fullScreenView.setImageResource(R.drawable.video_big);
        }
    }

    /**
     * 显示视频
     */
    public void showVideo() {
        // The shared player view is added at most once. A second call before removeVideo does
        // nothing and does not reschedule the hide.
        if (videoContainer.getChildCount() > 0) return;

        videoContainer.setVisibility(View.VISIBLE);
        final PLVideoTextureView videoView = VideoPlayer.getInstance().getVideoView(getContext()
                .getApplicationContext());
        videoContainer.addView(videoView);
        // The controls fade 5 s after the video is attached.
        handler.sendEmptyMessageDelayed(msgHideControls, 5000);
    }

    /**
     * 是否添加了视频View
     */
    public boolean hasVideo() {
        return videoContainer.getChildCount() >= 1;
    }


    /**
     * 移除视频View
     */
    public void removeVideo() {
        // Clears the container only when it holds something, after which showVideo can add the
        // player view again.
        if (videoContainer != null && videoContainer.getChildCount() >= 1) {
            videoContainer.setVisibility(INVISIBLE);
            videoContainer.removeAllViews();
        }
    }

    @Override
    public void onIndexSelected(int index) {
        // Status codes 100 to 104 map to handler messages: 103 loads the total time, 104 ends
        // playback, 101 shows the spinner, 102 hides it, and 100 hides it and starts polling.
        // Other values are ignored.
        if (index == 103) {
            handler.sendEmptyMessage(msgSetTotalTime);

        } else if (index == 104) {
            handler.sendEmptyMessage(msgPlaybackEnded);
        } else if (index == 100) {
            handler.sendEmptyMessage(msgHideLoading);
            handler.sendEmptyMessage(msgUpdateProgress);
        } else if (index == 101) {
            handler.sendEmptyMessage(msgShowLoading);
        } else if (index == 102) {
            handler.sendEmptyMessage(msgHideLoading);
        }

    }

    public interface StatusListener {
        void onCloseRequested();
    }
}
