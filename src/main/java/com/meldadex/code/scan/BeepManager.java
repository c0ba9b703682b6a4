package com.meldadex.code.scan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.meldadex.code.R;

import java.io.Closeable;
import java.io.IOException;

/**
 * Plays a short beep and can vibrate after a scan, owning one MediaPlayer built from a raw
 * resource. refresh reads preferences and, when beeping is on and no player exists yet, points the
 * activity's volume keys at the music stream and builds the player. close releases it. onError
 * finishes the activity when the media server died and otherwise rebuilds the player. The methods
 * that touch the player are synchronized, so playback, error recovery and release do not
 * interleave.
 */
public final class BeepManager implements MediaPlayer.OnErrorListener, Closeable {
    private static final String TAG = "b";
    private final Activity activity;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    BeepManager(Activity activity) {
        this.activity = activity;
        this.mediaPlayer = null;
        refresh();
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    // AssetFileDescriptor is Closeable from API 19 on
    @TargetApi(19)
    private MediaPlayer buildMediaPlayer(Context context) {
        // try-with-resources closes the descriptor once setDataSource has read it. prepare runs
        // synchronously, so a returned player is ready to start. On IOException the half-built
        // player is released and null is returned, and playBeepAndVibrate then skips the sound.
        MediaPlayer localMediaPlayer = new MediaPlayer();
        try (AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.zxl_beep)) {
            localMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            localMediaPlayer.setOnErrorListener(this);
            localMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            localMediaPlayer.setLooping(false);
            // Plays at one tenth of full volume on both channels.
            localMediaPlayer.setVolume(0.1F, 0.1F);
            localMediaPlayer.prepare();
            return localMediaPlayer;
        } catch (IOException localIOException) {
            Log.w(TAG, localIOException);
            localMediaPlayer.release();
        }
        return null;
    }

    /**
     * The beep preference defaults to false. Even when it is on, the result is turned off unless
     * the ringer mode is normal, so silent and vibrate modes suppress it.
     */
    private static boolean shouldPlayBeep(SharedPreferences preferences, Context context) {
        boolean bool = preferences.getBoolean("preferences_play_beep"
                , false);
        if ((bool) && (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getRingerMode() != AudioManager.RINGER_MODE_NORMAL)) {
            bool = false;
        }

        return bool;
    }

    /**
     * Returning true tells MediaPlayer the error has been handled.
     */
    public synchronized boolean onError(MediaPlayer paramMediaPlayer, int what, int paramInt2) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            this.activity.finish();
        } else {
            close();
            refresh();
        }

        return true;
    }

    synchronized void playBeepAndVibrate() {
        // No sound plays when beeping is off or when buildMediaPlayer returned null.
        if ((this.playBeep) && (this.mediaPlayer != null)) {
            this.mediaPlayer.start();
        }

        if (this.vibrate) {
            ((Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
        }
    }

    synchronized void refresh() {
        SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        shouldPlayBeep(localSharedPreferences, this.activity);

        // Because of the null check, repeated refresh calls reuse the existing player instead of
        // building a second one.
        if ((this.playBeep) && (this.mediaPlayer == null)) {
            this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.mediaPlayer = buildMediaPlayer(this.activity);
        }
    }

    public synchronized void close() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            // Clearing the field lets a later refresh build a fresh player.
            this.mediaPlayer = null;
        }
    }
}
