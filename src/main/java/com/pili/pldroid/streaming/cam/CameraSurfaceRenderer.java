/*
 * Renders the camera preview on a GLSurfaceView from an external texture fed by a SurfaceTexture.
 * onSurfaceCreated builds the texture, the drawer and the SurfaceTexture and sends them to the
 * camera handler. onSurfaceChanged sets the viewport and filter sizes. onDrawFrame latches the
 * newest image, lets an optional SurfaceTextureCallback replace the texture, runs the filter
 * pipeline, and draws the result with a program chosen by whether the output is still the camera
 * texture. Drawing waits for a positive preview size from setPreviewSize. notifyPausing tears the
 * GL objects down until the next onSurfaceCreated.
 */
package com.pili.pldroid.streaming.cam;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.LogConfig;
import com.pili.pldroid.streaming.SurfaceTextureCallback;
import com.pili.pldroid.streaming.av.gles.EglHelper;
import com.pili.pldroid.streaming.av.gles.FrameDrawer;
import com.pili.pldroid.streaming.av.gles.GlSync;
import com.pili.pldroid.streaming.av.gles.TextureProgram;
import com.pili.pldroid.streaming.av.gles.filter.FilterPipeline;
import com.pili.pldroid.streaming.av.gles.filter.ImageFilter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraSurfaceRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "CameraSurfaceRenderer";

    private final float[] transformMatrix = new float[16];
    private FrameDrawer glDrawer;
    private CameraManager.CameraHandler handler;
    private int textureId;
    /**
     * Stays at MIN_VALUE until the first surface is created, then holds the texture drawn last,
     * which is the camera texture when no filter produced a new one.
     */
    private int filteredTextureId = Integer.MIN_VALUE;
    private int customTextureId = 0;
    private SurfaceTexture surfaceTexture;
    private int previewWidth;
    private int previewHeight;
    /**
     * Set when the preview size or the drawer's program changes, so onDrawFrame pushes the size to
     * the program once.
     */
    private boolean previewSizeChanged;
    private boolean paused;
    private CameraStreamingSetting.VIDEO_FILTER_TYPE filterType;
    private FilterPipeline filterChain;
    private SurfaceTextureCallback textureCallback;
    /**
     * When true, the current EGL context is sent to the camera handler together with the texture.
     */
    private boolean eglContextShared = false;
    private boolean surfaceChanged = false;

    public CameraSurfaceRenderer(CameraManager.CameraHandler handler, boolean isEglContextShared, CameraStreamingSetting.VIDEO_FILTER_TYPE filterType) {
        this.surfaceTexture = null;
        this.handler = handler;
        this.textureId = -1;
        this.previewSizeChanged = false;
        this.previewHeight = -1;
        this.previewWidth = -1;
        this.paused = false;
        this.eglContextShared = isEglContextShared;
        this.filterChain = new FilterPipeline();
        this.filterType = filterType;
        pendingFilterType = filterType;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        textureCallback = callback;
    }

    public int getFilteredTextureId() {
        return filteredTextureId;
    }

    /**
     * The filter requested for the next frame. onDrawFrame rebuilds the filter chain on the GL
     * thread under GlSync.lock whenever this differs from filterType.
     */
    private CameraStreamingSetting.VIDEO_FILTER_TYPE pendingFilterType;
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void notifyPausing() {
        Log.i(TAG, "notifyPausing +");
        this.paused = true;
        if (this.surfaceTexture != null) {
            Log.d(TAG, "renderer pausing -- releasing SurfaceTexture");
            // Below Jelly Bean the SurfaceTexture is released here; on later versions the
            // reference is only dropped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.surfaceTexture.release();
            }
            this.surfaceTexture = null;
        }
        if (this.glDrawer != null) {
            this.glDrawer.release(false);
            this.glDrawer = null;
        }
        // Resetting to -1 makes onDrawFrame skip drawing, and makes the next setPreviewSize count
        // as a change even with the same dimensions.
        this.previewHeight = this.previewWidth = -1;
        if (textureCallback != null) {
            textureCallback.onSurfaceDestroyed();
        }
        filterChain.release();
        Log.i(TAG, "notifyPausing -");
    }

    public void setPreviewSize(int width, int height) {
        // Equal sizes change nothing, so the filter chain and program are updated only on a real
        // change.
        if (width == previewWidth && height == previewHeight) {
            Log.i(TAG, "setCameraPreviewSize equal!!" + width + "  " + height);
        } else {
            Log.i(TAG, "setCameraPreviewSize width:" + width + ",height:" + height);
            this.previewWidth = width;
            this.previewHeight = height;
            previewSizeChanged = true;
            filterChain.setPreviewSize(previewWidth, previewHeight);
        }
    }

    public void setEglContextShared(boolean flag) {
        eglContextShared = flag;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private CameraManager.SurfaceTextureInfo createFrameWithSharedContext() {
        return new CameraManager.SurfaceTextureInfo(surfaceTexture, textureId, EglHelper.getCurrentContext());
    }

    private CameraManager.SurfaceTextureInfo createFrame() {
        return new CameraManager.SurfaceTextureInfo(surfaceTexture, textureId, null);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i(TAG, "onSurfaceCreated");
        // Removes camera-handler messages left from an earlier surface before the new texture is
        // posted.
        handler.removeCallbacksAndMessages(null);

        if (this.surfaceTexture != null) {
            Log.d(TAG, "releasing SurfaceTexture");
            this.surfaceTexture = null;
        }

        if (this.glDrawer != null) {
            this.glDrawer.release(false);
            this.glDrawer = null;
        }

        glDrawer = new FrameDrawer(new TextureProgram(TextureProgram.ProgramType.TEXTURE_EXT), false);
        textureId = glDrawer.createTextureObject();
        // Starting equal to the camera texture means unfiltered output until the filter chain
        // draws.
        filteredTextureId = textureId;

        surfaceTexture = new SurfaceTexture(textureId);
        // Message 0 gives the camera thread the new texture; the EGL context is captured only when
        // it is to be shared.
        this.handler.sendMessage(this.handler.obtainMessage(0,
                eglContextShared ? createFrameWithSharedContext() : createFrame()));
        if (textureCallback != null) {
            textureCallback.onSurfaceCreated();
        }
        filterChain.init(filterType);
        paused = false;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, final int width, final int height) {
        Log.i(TAG, "onSurfaceChanged " + width + "x" + height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The orthographic projection maps one unit to one pixel, with the origin at the
        // bottom-left of the surface.
        gl.glOrthof(0.0f, width, 0.0f, height, -10.0f, 10.0f);
        gl.glViewport(0, 0, width, height);

        surfaceChanged = true;
        if(textureCallback != null) {
            textureCallback.onSurfaceChanged(width, height);
        }
        filterChain.setViewportSize(width, height);
        // Posted only after the viewport, callback and filter sizes have been updated for the new
        // dimensions.
        handler.sendMessage(handler.obtainMessage(1));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onDrawFrame(GL10 gl) {
        // Set by notifyPausing and cleared at the end of onSurfaceCreated, so no GL object is used
        // while torn down.
        if (paused) {
            Log.i(TAG, "mPaused:" + paused);
            return;
        }
        // the first frame after a surface change only latches the texture
        if(surfaceChanged) {
            surfaceTexture.updateTexImage();
            surfaceChanged = false;
            return;
        }
        surfaceTexture.updateTexImage();

        // Stays false until setPreviewSize has supplied a positive size, and again after
        // notifyPausing resets it to -1.
        if (previewWidth > 0 && previewHeight > 0) {
            // Filter rebuilds and drawing happen while holding the shared GlSync.lock, so they do
            // not interleave with other GL work on the same lock.
            synchronized (GlSync.lock) {
                if(pendingFilterType != filterType) {
                    filterChain.release();
                    filterChain.init(pendingFilterType);
                    filterType = pendingFilterType;
                }
                if(textureCallback != null){
                    customTextureId = textureCallback.onDrawFrame(textureId, previewWidth, previewHeight);
                    // A callback that returns the camera texture id leaves the input as the
                    // external texture. Any other id, for example a texture the callback rendered
                    // into, is fed to the filters as a plain 2D texture.
                    if (customTextureId == textureId) {
                        filterChain.setInputTextureType(ImageFilter.TextureType.TEXTURE_EXT);
                    } else {
                        filterChain.setInputTextureType(ImageFilter.TextureType.TEXTURE_2D);
                    }
                    filteredTextureId = filterChain.drawFrame(customTextureId, previewWidth, previewHeight);
                } else {
                    customTextureId = textureId;
                    filterChain.setInputTextureType(ImageFilter.TextureType.TEXTURE_EXT);
                    filteredTextureId = filterChain.drawFrame(customTextureId, previewWidth, previewHeight);
                }
                if(LogConfig.getInstance().isDebugEnabled()) {
                    Log.i(TAG, "OnDraw: original: "+textureId + ", filtered: " + filteredTextureId + " , customed: "+ customTextureId);
                }
                // If filteredTextureId differs from textureId, the TEXTURE_EXT_FILT_CUSTOM program
                // draws a 2D texture; otherwise TEXTURE_EXT draws the camera texture. A switch is
                // made only when the type differs, and each switch marks the size for the new
                // program.
                if (filteredTextureId != textureId) {
                    if (glDrawer.getProgram().getProgramType() != TextureProgram.ProgramType.TEXTURE_EXT_FILT_CUSTOM) {
                        glDrawer.changeProgram(new TextureProgram(TextureProgram.ProgramType.TEXTURE_EXT_FILT_CUSTOM));
                        previewSizeChanged = true;
                    }
                } else {
                    if (glDrawer.getProgram().getProgramType() != TextureProgram.ProgramType.TEXTURE_EXT) {
                        glDrawer.changeProgram(new TextureProgram(TextureProgram.ProgramType.TEXTURE_EXT));
                        previewSizeChanged = true;
                    }
                }
                // The size is passed to the program currently in use; a program change above marks
                // it again, so the new program gets the size too.
                if (previewSizeChanged) {
                    glDrawer.getProgram().setTextureSize(previewWidth, previewHeight);
                    previewSizeChanged = false;
                }

                if (this.surfaceTexture != null) {
                    // If surfaceTexture is null, the matrix from the previous frame is reused.
                    this.surfaceTexture.getTransformMatrix(transformMatrix);
                }

                if (this.glDrawer != null) {
                    // The flag tells the drawer whether it is drawing a filtered texture rather
                    // than the raw camera texture.
                    glDrawer.drawFrame(filteredTextureId, filteredTextureId != textureId, transformMatrix);
                }
            }
        } else {
            Log.i(TAG, "Drawing before incoming texture size set; skipping");
        }
    }
}
