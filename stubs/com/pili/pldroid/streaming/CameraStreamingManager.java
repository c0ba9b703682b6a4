/* Stand-in for the Pili streaming SDK (not served; camera, GL and native encoder): the streaming session.
 * No camera opens and nothing is pushed; the states come in the order the app expects, on the main thread:
 * resume (after prepare) -> PREPARING, READY and TORCH_INFO (no torch); startStreaming -> CONNECTING, STREAMING;
 * stopStreaming -> SHUTDOWN. */
package com.pili.pldroid.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.pili.pldroid.streaming.widget.AspectFrameLayout;

import java.util.List;

public class CameraStreamingManager {
    public static final int STATE_PREPARING = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_STREAMING = 3;
    public static final int STATE_SHUTDOWN = 4;
    public static final int STATE_TORCH_INFO = 8;

    public enum EncodingType { SW_VIDEO_WITH_SW_AUDIO_CODEC, HW_VIDEO_WITH_HW_AUDIO_CODEC, SW_VIDEO_CODEC, HW_VIDEO_CODEC }

    public interface StreamingStateListener {
        void onStateChanged(int state, Object extra);

        boolean onStateHandled(int state, Object extra);
    }

    public interface StreamingSessionListener {
        boolean onRecordAudioFailedHandled(int errorCode);

        boolean onRestartStreamingHandled(int errorCode);

        Camera.Size onPreviewSizeSelected(List<Camera.Size> sizes);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private StreamingStateListener stateListener;
    private boolean prepared, resumed, streaming;

    public CameraStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview, EncodingType type) {
    }

    public boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        prepared = profile != null && profile.getStream() != null;
        return prepared;
    }

    public boolean resume() {
        if (!prepared || resumed) {
            return false;
        }
        resumed = true;
        state(STATE_PREPARING, null);
        state(STATE_READY, null);
        state(STATE_TORCH_INFO, false);
        return true;
    }

    public void pause() {
        resumed = false;
        stopStreaming();
    }

    public void destroy() {
        pause();
        prepared = false;
    }

    public synchronized boolean startStreaming() {
        if (!resumed || streaming) {
            return false;
        }
        streaming = true;
        state(STATE_CONNECTING, null);
        state(STATE_STREAMING, null);
        return true;
    }

    public synchronized boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        state(STATE_SHUTDOWN, null);
        return true;
    }

    public boolean switchCamera() {
        return resumed;
    }

    public boolean turnLightOn() {
        return false;
    }

    public boolean turnLightOff() {
        return false;
    }

    public void mute(boolean muted) {
    }

    public void updateEncodingType(EncodingType type) {
    }

    public void setNativeLoggingEnabled(boolean on) {
    }

    public void notifyActivityOrientationChanged() {
    }

    public void setStreamingStateListener(StreamingStateListener listener) {
        stateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
    }

    private void state(final int state, final Object extra) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChanged(state, extra);
                }
            }
        });
    }
}
