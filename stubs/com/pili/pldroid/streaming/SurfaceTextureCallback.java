/* Stand-in for the Pili streaming SDK (not served; camera, GL and native encoder): the app's hooks on the preview's GL surface. */
package com.pili.pldroid.streaming;

public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    int onDrawFrame(int texId, int width, int height);
}
