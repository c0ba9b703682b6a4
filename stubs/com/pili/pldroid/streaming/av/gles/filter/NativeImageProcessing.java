/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: the native beauty step on
 * YUV frames; it passes each frame on unchanged to the encoder thread (message 1, encode frame). */
package com.pili.pldroid.streaming.av.gles.filter;

import android.os.Handler;

import com.pili.pldroid.streaming.av.common.PLAVFrame;

public class NativeImageProcessing {
    private Handler target;

    public NativeImageProcessing(Handler target) {
        this.target = target;
    }

    public void process(PLAVFrame frame) {
        if (target != null) {
            target.sendMessage(target.obtainMessage(1, frame));
        }
    }

    public void release() {
        target = null;
    }
}
