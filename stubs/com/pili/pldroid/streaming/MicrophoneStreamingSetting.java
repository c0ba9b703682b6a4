/* Stand-in for the Pili streaming SDK (not served; camera, GL and native encoder): microphone settings, kept only. */
package com.pili.pldroid.streaming;

public class MicrophoneStreamingSetting {
    private boolean bluetoothSco;

    public MicrophoneStreamingSetting setBluetoothSCOEnabled(boolean on) {
        bluetoothSco = on;
        return this;
    }
}
