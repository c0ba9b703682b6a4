/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: the camera thread's handler
 * (message 0: a preview surface texture is ready, 1: the surface changed) and the texture it gets. */
package com.pili.pldroid.streaming.cam;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

public class CameraManager {
    public static class CameraHandler extends Handler {
        public CameraHandler(Looper looper) {
            super(looper);
        }
    }

    public static class SurfaceTextureInfo {
        public final SurfaceTexture surfaceTexture;
        public final int textureId;
        public final Object eglContext;

        public SurfaceTextureInfo(SurfaceTexture surfaceTexture, int textureId, Object eglContext) {
            this.surfaceTexture = surfaceTexture;
            this.textureId = textureId;
            this.eglContext = eglContext;
        }
    }
}
