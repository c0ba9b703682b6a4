/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: an encoder core fed with frames. */
package com.pili.pldroid.streaming.av;

import com.pili.pldroid.streaming.av.common.PLAVFrame;

public interface EncoderCore {
    PLAVFrame obtainInputFrame();

    void encodeFrame(PLAVFrame frame);

    void drain(boolean endOfStream);

    void stop();

    void release();
}
