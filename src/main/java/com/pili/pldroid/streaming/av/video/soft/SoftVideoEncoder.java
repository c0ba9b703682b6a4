/*
 * Encodes camera YUV frames in software on a dedicated looper thread. feedYuvFrame runs on the
 * camera callback thread. It takes a pooled input frame from the encoder core, copies the bytes
 * into it, and then either hands it to NativeImageProcessing or posts it to the encoder thread as
 * MSG_ENCODE_FRAME. startEncoding starts that thread and posts the EncodeConfig, and the
 * SoftEncoderCore is built from that config on the encoder thread; until then feedYuvFrame ignores
 * frames. stopEncoding queues a flush and then a quit, and run() resets the shared state once the
 * loop ends.
 */
package com.pili.pldroid.streaming.av.video.soft;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.LogConfig;
import com.pili.pldroid.streaming.StreamingPreviewCallback;
import com.pili.pldroid.streaming.av.EncoderCore;
import com.pili.pldroid.streaming.av.common.PLAVFrame;
import com.pili.pldroid.streaming.av.gles.filter.NativeImageProcessing;
import com.pili.pldroid.streaming.av.video.BaseVideoEncoder;
import com.pili.pldroid.streaming.common.StreamingUtil;
import com.pili.pldroid.streaming.qos.QosReporter;

import java.lang.ref.WeakReference;

public class SoftVideoEncoder extends BaseVideoEncoder {
    private static final String TAG = "YUVDataTransfer";

    private static final int MSG_ENCODE_FRAME = 1;
    private static final int MSG_FLUSH = 2;
    private static final int MSG_QUIT = 3;
    private static final int MSG_SET_ENCODE_CONFIG = 4;

    private EncodeConfig config;
    private EncoderCore frameSource;
    private StreamingPreviewCallback previewCallback;

    private Object lock = new Object();
    /**
     * Runs on the encoder thread's looper and turns each message into a call on the encoder. It
     * holds the encoder only through a WeakReference, so the handler does not keep the encoder
     * reachable.
     */
    public static class EncoderHandler extends Handler {
        private WeakReference<SoftVideoEncoder> owner;

        public EncoderHandler(SoftVideoEncoder encoder) {
            owner = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
            if(LogConfig.getInstance().isDebugEnabled()) {
                Log.i(TAG, "what:" + what + ",obj:" + obj);
            }
            switch (what) {
                case MSG_ENCODE_FRAME:
                    owner.get().encodeFrame((PLAVFrame) obj);
                    break;
                case MSG_FLUSH:
                    owner.get().flushFrames();
                    break;
                case MSG_QUIT:
                    // Quitting this looper makes Looper.loop() in run() return, which starts the
                    // cleanup there.
                    Looper.myLooper().quit();
                    break;
                case MSG_SET_ENCODE_CONFIG:
                    owner.get().setConfig((EncodeConfig) obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Written on the encoder thread in run() and read from the camera and caller threads, so it is
     * volatile.
     */
    private volatile EncoderHandler handler;
    private NativeImageProcessing imageProcessor;

    @Override
    public void setPreviewCallback(StreamingPreviewCallback streamingPreviewCallback) {
        this.previewCallback = streamingPreviewCallback;
    }

    @Override
    public void applyMode(int mode) {
    }

    private void releaseFrames() {
        frameSource.release();
    }

    @Override
    public void feedYuvFrame(byte[] bytes, Camera camera,long pts) {
        // Frames are ignored until run() has created the handler and MSG_SET_ENCODE_CONFIG has
        // built frameSource on the encoder thread.
        if (this.isRunning() && this.frameSource != null && this.handler != null) {
            frameCount++;
            // drop every second incoming frame when frame dropping is enabled
            if(StreamingUtil.isFrameDropEnabled() && frameCount % 2 == 0) {
                Log.i(TAG,"Drop the in frame");
                QosReporter.getInstance().reportEvent(162);
                config.muxer.getStats().droppedFrames++;
                return;
            }
            // A null result means no free input buffer was available, so the frame is counted as
            // dropped in the muxer stats.
            PLAVFrame inputFrame = this.frameSource.obtainInputFrame();
            if (inputFrame != null) {
                if (this.previewCallback != null) {
                    // The size-aware callback is tried first when a config is known. The
                    // camera-based callback runs only if there is no config or the first call
                    // returns false.
                    boolean handle = config == null;
                    if (!handle) {
                        handle = !this.previewCallback.onPreviewFrame(bytes, config.width, config.height);
                    }
                    if (handle) {
                        this.previewCallback.onPreviewFrame(bytes, camera);
                    }
                }
                // The frame is copied only if the pooled buffer can hold it. A 1280x720 YUV420
                // frame needs 1,382,400 bytes; a smaller buffer only logs a warning and the frame
                // is not encoded.
                if (inputFrame.mBuffer.capacity() >= bytes.length) {
                    inputFrame.fillFrame(bytes, pts);
                    inputFrame.setCurrentSize(config.width, config.height);
                    if(filterType != CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE){
                        // Created lazily here as well as in startEncoding, so a filter enabled
                        // after start still gets a processor bound to the current handler.
                        if (imageProcessor == null) {
                            imageProcessor = new NativeImageProcessing(handler);
                        }
                        imageProcessor.process(inputFrame);
                    } else if (this.handler != null) {
                        this.handler.sendMessage(this.handler.obtainMessage(MSG_ENCODE_FRAME, inputFrame));
                    }
                } else {
                    Log.e(TAG, "WARMING. inputFrame.mBuffer.capacity:" + inputFrame.mBuffer.capacity() + ",bytes.length:" + bytes.length);
                }
            } else {
                Log.i(TAG, "inputFrame is null. so drop the frame...");
                config.muxer.getStats().droppedFrames++;
                QosReporter.getInstance().reportEvent(162);
            }
        }
    }

    @Override
    public void startEncoding(Object encodeConfig) {
        Log.i(TAG, "startRecording +");
        if(handler != null){
            // Clears messages left from an earlier session so stale frames or a pending quit are
            // not handled by the new thread.
            handler.removeCallbacksAndMessages(null);
        }
        frameCount = 0;
        startThread("SoftEncoder");
        synchronized (lock) {
            lock.notify();
        }
        // The config is sent as a message so that SoftEncoderCore is created on the encoder
        // thread, ahead of any frame messages queued later. handler is assigned in run() under
        // readyLock.
        this.handler.sendMessage(this.handler.obtainMessage(MSG_SET_ENCODE_CONFIG, encodeConfig));
        if(filterType != CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE) {
            imageProcessor = new NativeImageProcessing(handler);
        }
        Log.i(TAG, "startRecording -");
    }

    @Override
    public void stopEncoding() {
        Log.i(TAG, "stopEncoding +");
        if (this.handler != null) {
            frameCount = 0;
            // Pending frames are discarded first. The flush is queued before the quit so the core
            // is stopped, drained and released before the looper exits.
            this.handler.removeCallbacksAndMessages(null);
            this.handler.sendMessage(this.handler.obtainMessage(MSG_FLUSH));
            if(imageProcessor != null) {
                imageProcessor.release();
            }
            this.handler.sendMessage(this.handler.obtainMessage(MSG_QUIT));
            Log.i(TAG, "stopEncoding -");
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "Starting looper");
        Looper.prepare();
        synchronized (this.readyLock) {
            this.handler = new EncoderHandler(this);
            this.readyLock.notify();
            this.ready = true;
        }
        Looper.loop();
        // Once the loop has returned, running, ready and handler are cleared under readyLock, so
        // feedYuvFrame and stopEncoding stop posting and the listener learns the thread has
        // stopped.
        synchronized (this.readyLock) {
            running = false;
            this.ready = false;
            handler.removeCallbacksAndMessages(null);
            handler = null;
            if (listener != null) {
                listener.onStopped();
            }
        }
        Log.d(TAG, "shutting down looper");
    }

    void encodeFrame(PLAVFrame inputFrame) {
        frameSource.encodeFrame(inputFrame);
    }

    void flushFrames() {
        if (this.handler != null) {
            // Drops frame messages still queued behind this flush so none reaches the core after
            // it is released.
            this.handler.removeMessages(MSG_ENCODE_FRAME);
        }
        // The order matters: the core is stopped, drain(true) empties its output, and only then
        // are its frames released.
        frameSource.stop();
        frameSource.drain(true);
        releaseFrames();
    }

    void setConfig(EncodeConfig config) {
        this.config = config;
        this.frameSource = new SoftEncoderCore(config);
    }

    /**
     * Immutable encoding parameters passed to the encoder thread; frameSize is the YUV420 byte
     * count, so 640x480 gives 460,800.
     */
    public static class EncodeConfig {
        final int width;
        final int height;
        final int frameSize;
        final int frameRate;
        final int bitRate;
        final com.pili.pldroid.streaming.av.muxer.Muxer muxer;
        final boolean copyRequired;

        public EncodeConfig(com.pili.pldroid.streaming.av.muxer.Muxer muxer, int width, int height, int frameRate, boolean requireCopy, int bitrate) {
            this.muxer = muxer;
            this.width = width;
            this.height = height;
            // YUV420 frame: 1.5 bytes per pixel
            frameSize = width * height * 3 / 2;
            this.frameRate = frameRate;
            bitRate = bitrate;
            copyRequired = requireCopy;
            Log.i(TAG, "srcWidth:" + width + ",srcHeight:" + height + ",srcSize:" + frameSize);
        }
    }
}
