/* Stand-in for the Pili streaming SDK (not served; camera, GL and native encoder): the app's hook on camera frames. */
package com.pili.pldroid.streaming;

import android.hardware.Camera;

public interface StreamingPreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height);

    void onPreviewFrame(byte[] data, Camera camera);
}
