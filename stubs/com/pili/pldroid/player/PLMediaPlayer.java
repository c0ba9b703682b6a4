/*
 * Stand-in for the Pili player SDK (not served; a native decoder): a player that decodes nothing. It goes through
 * the states the callers expect: setDataSource, prepareAsync -> onPrepared (posted), start -> onInfo(rendering start)
 * once per source; pause, seek, stop keep the position; duration stays 0 (unknown), so no completion comes.
 */
package com.pili.pldroid.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PLMediaPlayer {
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean prepared, playing, rendered, startWhenPrepared;
    private long position;
    private OnPreparedListener onPrepared;
    private OnInfoListener onInfo;

    /**
     * The options are ignored here, unlike the Pili player, which applies them to the source.
     */
    public PLMediaPlayer(Context context, AVOptions options) {
    }

    public void setDataSource(String path) {
        dataSource = path;
        prepared = playing = rendered = false;
        position = 0;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        final String source = dataSource;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (source == null || !source.equals(dataSource)) {
                    return;
                }
                prepared = true;
                if (onPrepared != null) {
                    onPrepared.onPrepared(PLMediaPlayer.this);
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
    }

    /** Starts once prepared (or as soon as it is). */
    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        startWhenPrepared = false;
        if (playing) {
            return;
        }
        playing = true;
        if (!rendered) {
            rendered = true;
            if (onInfo != null) {
                onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        playing = false;
        startWhenPrepared = false;
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void release() {
        stop();
        dataSource = null;
    }

    public void seekTo(long ms) {
        position = Math.max(0, ms);
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setLooping(boolean looping) {
    }

    public void setVolume(float left, float right) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    /** Nothing is decoded, so no error comes. */
    public void setOnErrorListener(OnErrorListener l) {
    }

    /** The duration is unknown, so playback never completes. */
    public void setOnCompletionListener(OnCompletionListener l) {
    }
}
