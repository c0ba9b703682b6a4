/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: the software encoder core,
 * with a small pool of frames; "encoding" counts a frame and hands its buffer back to the pool (no codec here). */
package com.pili.pldroid.streaming.av.video.soft;

import com.pili.pldroid.streaming.av.EncoderCore;
import com.pili.pldroid.streaming.av.common.PLAVFrame;

import java.util.ArrayDeque;

public class SoftEncoderCore implements EncoderCore {
    private final ArrayDeque<PLAVFrame> pool = new ArrayDeque<>();
    private long encodedFrames;

    public SoftEncoderCore(SoftVideoEncoder.EncodeConfig config) {
        for (int i = 0; i < 3; i++) {
            pool.add(new PLAVFrame(config.frameSize));
        }
    }

    @Override
    public synchronized PLAVFrame obtainInputFrame() {
        return pool.poll();
    }

    @Override
    public synchronized void encodeFrame(PLAVFrame frame) {
        encodedFrames++;
        pool.add(frame);
    }

    @Override
    public void drain(boolean endOfStream) {
    }

    @Override
    public void stop() {
    }

    @Override
    public synchronized void release() {
        pool.clear();
    }
}
