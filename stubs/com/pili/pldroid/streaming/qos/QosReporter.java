/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: quality events, counted only. */
package com.pili.pldroid.streaming.qos;

public final class QosReporter {
    private static final QosReporter INSTANCE = new QosReporter();
    private int events;

    public static QosReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void reportEvent(int event) {
        events++;
    }
}
