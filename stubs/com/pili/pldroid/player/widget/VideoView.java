/* Stand-in for the Pili player SDK (not served; native): the older video view with ijkplayer-style listeners, over the stand-in player. */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pili.pldroid.player.PLMediaPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends PLVideoTextureView {
    private final IMediaPlayer media = new IMediaPlayer() {
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(final IMediaPlayer.OnPreparedListener l) {
        player.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mp) {
                l.onPrepared(media);
            }
        });
    }

    public void setOnInfoListener(final IMediaPlayer.OnInfoListener l) {
        player.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
                return l.onInfo(media, what, extra);
            }
        });
    }

    public void setOnErrorListener(final IMediaPlayer.OnErrorListener l) {
        player.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer mp, int errorCode) {
                return l.onError(media, errorCode, 0);
            }
        });
    }

    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener l) {
        player.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                l.onCompletion(media);
            }
        });
    }

    /** No picture is decoded, so no size is ever reported. */
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
    }
}
