/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: a frame buffer. */
package com.pili.pldroid.streaming.av.common;

import java.nio.ByteBuffer;

public class PLAVFrame {
    public final ByteBuffer mBuffer;
    public int mSize;
    public long mPts;
    public int width;
    public int height;

    public PLAVFrame(int capacity) {
        mBuffer = ByteBuffer.allocate(capacity);
    }

    public void fillFrame(byte[] data, long pts) {
        mBuffer.clear();
        mBuffer.put(data);
        mBuffer.flip();
        mSize = data.length;
        mPts = pts;
    }

    public void setCurrentSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
