/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: the stream writer's counters. */
package com.pili.pldroid.streaming.av.muxer;

public class Muxer {
    public static class Stats {
        public int droppedFrames;
    }

    private final Stats stats = new Stats();

    public Stats getStats() {
        return stats;
    }
}
