/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: the lock around GL filter work. */
package com.pili.pldroid.streaming.av.gles;

public final class GlSync {
    public static final Object lock = new Object();

    private GlSync() {
    }
}
