package com.meldadex.code.scan;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.meldadex.code.scan.camera.BrightnessCallback;
import com.meldadex.code.scan.camera.FocusMode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码控制: opens the camera while resumed (with the permission), hands its preview frames to the ZXing decoder on a
 * worker thread and a decoded code to the callback; shows the torch button in the dark.
 */
public class CaptureManager implements SurfaceHolder.Callback, Camera.PreviewCallback, BrightnessCallback {
    private final Activity activity;
    private final SurfaceView surfaceView;
    private final ViewfinderView2 viewfinderView;
    private final View torchView;
    private final BeepManager beepManager;
    private final AmbientLightSensor lightSensor;
    /**
     * Used only on the single decoder thread, so two frames never use its state at once.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * One worker, so frames are decoded one at a time and in order.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private CaptureCallback callback;
    private Camera camera;
    private FocusMode focusMode = FocusMode.AUTO;
    /**
     * Read and written on the main thread; decoding keeps a second frame from being queued.
     */
    private boolean resumed, surfaceReady, decoding, scanning = true, continuousScan = true, verticalCodeEnabled, torchOn;

    public CaptureManager(Activity activity, SurfaceView surfaceView, ViewfinderView2 viewfinderView, View torchView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
        this.torchView = torchView;
        beepManager = new BeepManager(activity);
        lightSensor = new AmbientLightSensor(activity);
    }

    public CaptureManager(Fragment fragment, SurfaceView surfaceView, ViewfinderView2 viewfinderView, View torchView) {
        // Takes the fragment's activity once, so call this while the fragment is attached.
        this(fragment.getActivity(), surfaceView, viewfinderView, torchView);
    }

    public void setCaptureCallback(CaptureCallback callback) {
        this.callback = callback;
    }

    public CaptureManager setBeepEnabled(boolean on) {
        beepManager.setPlayBeep(on);
        return this;
    }

    public CaptureManager setVibrateEnabled(boolean on) {
        beepManager.setVibrate(on);
        return this;
    }

    public CaptureManager setVerticalCodeEnabled(boolean on) {
        verticalCodeEnabled = on;
        return this;
    }

    public CaptureManager setFocusMode(FocusMode mode) {
        focusMode = mode;
        // Also saved to the preferences; the mode takes effect at the next openCamera.
        mode.writePref(PreferenceManager.getDefaultSharedPreferences(activity));
        return this;
    }

    public CaptureManager setDarkThreshold(float lux) {
        lightSensor.setDarkThreshold(lux);
        return this;
    }

    public CaptureManager setBrightThreshold(float lux) {
        lightSensor.setBrightThreshold(lux);
        return this;
    }

    public CaptureManager setContinuousScan(boolean on) {
        continuousScan = on;
        return this;
    }

    public void initialize() {
        if (surfaceView != null) {
            surfaceView.getHolder().addCallback(this);
        }
        if (torchView != null) {
            torchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTorch(!torchOn);
                }
            });
        }
    }

    public void onResume() {
        resumed = true;
        beepManager.refresh();
        lightSensor.start(this);
        openCamera();
    }

    public void onPause() {
        resumed = false;
        lightSensor.stop();
        beepManager.close();
        closeCamera();
    }

    public void onDestroy() {
        decoder.shutdownNow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Reopening attaches the new surface; a camera opened before the surface existed has no
        // preview display.
        closeCamera();
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The preview cannot outlive its surface, so the camera is released here.
        closeCamera();
    }

    @Override
    public void onLightChanged(boolean dark, float lux) {
        if (torchView != null) {
            // Stays visible while the torch is on, so it can still be switched off in bright
            // light.
            torchView.setVisibility(dark || torchOn ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void openCamera() {
        // Does nothing unless resumed, not yet open and the camera permission is granted; it never
        // asks for the permission.
        if (!resumed || camera != null || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Throws when the camera is busy or unavailable, and returns null on a device without
            // a back camera.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            // The focus mode is applied only if the device lists it; otherwise the camera's
            // default stays.
            if (params.getSupportedFocusModes() != null && params.getSupportedFocusModes().contains(focusMode.cameraValue)) {
                params.setFocusMode(focusMode.cameraValue);
                camera.setParameters(params);
            }
            if (surfaceReady) {
                camera.setPreviewDisplay(surfaceView.getHolder());
            }
            // Turns the preview for a portrait screen.
            camera.setDisplayOrientation(90);
        } catch (Exception e) {
            // the preview shows without these settings
        }
        // Re-armed here because a one-shot scan turns it off when it stops.
        scanning = true;
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            // Releasing the camera turns the flash off, so the flag follows.
            torchOn = false;
        }
    }

    private void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
        torchOn = on;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Drops frames while one is decoding; at most one frame is in flight.
        if (!scanning || decoding || data == null) {
            return;
        }
        // The size is read here, before the frame is handed to the worker.
        Camera.Size size = cam.getParameters().getPreviewSize();
        if (size == null) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        decoding = true;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the main thread, where onPreviewFrame reads it.
                        decoding = false;
                        // scanning is checked again, so a stop during decoding discards the
                        // result.
                        if (result != null && scanning) {
                            onDecoded(result.getText());
                        }
                    }
                });
            }
        });
    }

    /** Decodes an NV21 frame; with vertical codes on, also the frame turned a quarter. */
    private Result decode(byte[] yuv, int width, int height) {
        Result result = decodeLuminance(yuv, width, height);
        // The quarter turn runs only when the plain frame found nothing and the buffer holds the
        // full luminance plane of width*height bytes.
        if (result == null && verticalCodeEnabled && yuv.length >= width * height) {
            byte[] turned = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Clockwise turn: pixel (x, y) goes to row x, column height-1-y. With width 4
                    // and height 2, (0,0) lands at index 1.
                    turned[x * height + height - y - 1] = yuv[y * width + x];
                }
            }
            // Width and height swap for the turned frame.
            result = decodeLuminance(turned, height, width);
        }
        return result;
    }

    private Result decodeLuminance(byte[] data, int width, int height) {
        try {
            // Only the Y plane is read, and the whole frame is the decode area.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Reset after every attempt so no state carries over into the next frame.
            reader.reset();
        }
    }

    private void onDecoded(String code) {
        beepManager.playBeepAndVibrate();
        if (viewfinderView != null) {
            viewfinderView.invalidate();
        }
        // Without a callback, again is false.
        boolean again = callback != null && callback.onCodeScanned(code);
        // Stops only in one-shot mode, and only when the callback did not ask to go on.
        if (!continuousScan && !again) {
            scanning = false;
            closeCamera();
        }
    }
}
