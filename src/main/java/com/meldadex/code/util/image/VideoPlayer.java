package com.meldadex.code.util.image;

import android.content.Context;

import com.meldadex.code.callback.IndexCallback;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * The shared ad/banner video player over the Pili video view. Play states: -1 idle, 0 playing,
 * 1 preparing, 2 paused, 3 completed; the listener gets event codes 100 started, 101 loading,
 * 102 loaded, 103 duration known, 104 ended, from the view's prepared/info/completion callbacks.
 */
public class VideoPlayer {
    private static final VideoPlayer INSTANCE = new VideoPlayer();
    private PLVideoTextureView videoView;
    private IndexCallback listener;
    private String url;
    public String title;
    private int playState = -1;

    public static VideoPlayer getInstance() {
        return INSTANCE;
    }

    public PLVideoTextureView getVideoView(Context context) {
        if (videoView == null) {
            videoView = new PLVideoTextureView(context);
            videoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(PLMediaPlayer mp) {
                    VideoPlayer.this.notify(102);
                    if (mp.getDuration() > 0) {
                        VideoPlayer.this.notify(103);
                    }
                }
            });
            videoView.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
                    if (what == PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        playState = 0;
                        VideoPlayer.this.notify(100);
                    } else if (what == PLMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        VideoPlayer.this.notify(101);
                    } else if (what == PLMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        VideoPlayer.this.notify(102);
                    }
                    return true;
                }
            });
            videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(PLMediaPlayer mp) {
                    playState = 3;
                    VideoPlayer.this.notify(104);
                }
            });
        }
        return videoView;
    }

    public void setListener(IndexCallback listener) {
        this.listener = listener;
    }

    public void playUrl(Context context, String url, String title) {
        this.url = url;
        this.title = title;
        playState = 1;
        notify(101);
        getVideoView(context).setVideoPath(url);
    }

    public boolean hasUrl() {
        return url != null && url.length() > 0;
    }

    public void play() {
        if (hasUrl() && (playState == 1 || playState == 2 || playState == 3)) {
            videoView.start();
            playState = videoView.isPlaying() ? 0 : 1;
        }
    }

    public void pause() {
        if (playState == 0 || playState == 1) {
            videoView.pause();
            playState = 2;
        }
    }

    public void seekTo(long time) {
        if (videoView != null) {
            videoView.seekTo(time);
        }
    }

    public void release() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        url = null;
        title = null;
        playState = -1;
        videoView = null;
    }

    public int getPlayState() {
        return playState;
    }

    public long getCurrentPosition() {
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    public long getDuration() {
        return videoView == null ? 0 : videoView.getDuration();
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
