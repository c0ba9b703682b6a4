/*
 * Stand-in for the Pili player SDK (not served; native): the video view. It shows no picture (an empty frame) and
 * drives a stand-in PLMediaPlayer: setVideoPath prepares and then starts it, as the real view does.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoTextureView extends FrameLayout {
    protected final PLMediaPlayer player;
    private View bufferingIndicator;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new PLMediaPlayer(context, null);
    }

    /**
     * Ignored here, unlike the Pili view, which hands the options to its player.
     */
    public void setAVOptions(AVOptions options) {
    }

    public void setVideoPath(String path) {
        player.setDataSource(path);
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(VISIBLE);
        }
        player.prepareAsync();
        player.start();
    }

    public void start() {
        player.start();
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(GONE);
        }
    }

    public void pause() {
        player.pause();
    }

    public void stopPlayback() {
        player.release();
    }

    public void seekTo(long ms) {
        player.seekTo(ms);
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    /**
     * Ignored here; the Pili view scales the picture to the ratio.
     */
    public void setDisplayAspectRatio(int ratio) {
    }

    public void setDisplayOrientation(int degrees) {
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener l) {
        player.setOnPreparedListener(l);
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener l) {
        player.setOnInfoListener(l);
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener l) {
        player.setOnErrorListener(l);
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
        player.setOnCompletionListener(l);
    }
}
