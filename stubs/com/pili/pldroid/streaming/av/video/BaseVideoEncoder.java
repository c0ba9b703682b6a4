/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: a video encoder running on its own thread. */
package com.pili.pldroid.streaming.av.video;

import android.hardware.Camera;

import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.StreamingPreviewCallback;

public abstract class BaseVideoEncoder implements Runnable {
    public interface Listener {
        void onStopped();
    }

    protected final Object readyLock = new Object();
    protected volatile boolean ready;
    protected volatile boolean running;
    protected int frameCount;
    protected Listener listener;
    protected CameraStreamingSetting.VIDEO_FILTER_TYPE filterType = CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    /** Starts the encoder thread and waits until run() says it is ready. */
    protected void startThread(String name) {
        synchronized (readyLock) {
            if (running) {
                return;
            }
            running = true;
            new Thread(this, name).start();
            while (!ready) {
                try {
                    readyLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public abstract void setPreviewCallback(StreamingPreviewCallback callback);

    public abstract void applyMode(int mode);

    public abstract void feedYuvFrame(byte[] bytes, Camera camera, long pts);

    public abstract void startEncoding(Object encodeConfig);

    public abstract void stopEncoding();
}
