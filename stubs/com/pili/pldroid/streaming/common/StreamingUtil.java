/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: switches (no frame dropping). */
package com.pili.pldroid.streaming.common;

public final class StreamingUtil {
    private StreamingUtil() {
    }

    public static boolean isFrameDropEnabled() {
        return false;
    }
}
