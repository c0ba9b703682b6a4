package com.meldadex.code.util.image;

import android.content.Context;

import com.meldadex.code.callback.IndexCallback;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * The shared ad/banner video player. Play states: -1 idle, 0 playing, 1 preparing, 2 paused,
 * 3 completed; the listener gets event codes 100 started, 101 loading, 102 loaded, 103 duration
 * known, 104 ended. Stand-in: no decoder runs in this build, so a started video stays preparing
 * until it is paused or released.
 */
public class VideoPlayer {
    private static final VideoPlayer INSTANCE = new VideoPlayer();
    private PLVideoTextureView videoView;
    private IndexCallback listener;
    private String url;
    public String title;
    private int playState = -1;
    private long position;

    public static VideoPlayer getInstance() {
        return INSTANCE;
    }

    public PLVideoTextureView getVideoView(Context context) {
        if (videoView == null) {
            videoView = new PLVideoTextureView(context);
        }
        return videoView;
    }

    public void setListener(IndexCallback listener) {
        this.listener = listener;
    }

    public void playUrl(Context context, String url, String title) {
        this.url = url;
        this.title = title;
        position = 0;
        playState = 1;
        notify(101);
    }

    public boolean hasUrl() {
        return url != null && url.length() > 0;
    }

    public void play() {
        if (hasUrl() && (playState == 2 || playState == 3)) {
            playState = 1;
            notify(101);
        }
    }

    public void pause() {
        if (playState == 0 || playState == 1) {
            playState = 2;
        }
    }

    public void seekTo(long time) {
        position = time;
    }

    public void release() {
        url = null;
        title = null;
        playState = -1;
        position = 0;
        videoView = null;
    }

    public int getPlayState() {
        return playState;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return 0;
    }

    public boolean isCompleted() {
        return playState == 3;
    }

    public boolean isActiveOrPending() {
        return playState >= 0 && playState <= 2;
    }

    private void notify(int event) {
        if (listener != null) {
            listener.onIndexSelected(event);
        }
    }
}
