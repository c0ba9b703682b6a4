/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: the GL context of the calling thread. */
package com.pili.pldroid.streaming.av.gles;

import android.opengl.EGL14;

public final class EglHelper {
    private EglHelper() {
    }

    public static Object getCurrentContext() {
        return EGL14.eglGetCurrentContext();
    }
}
