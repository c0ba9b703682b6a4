package com.meldadex.code.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/** Surface the streaming SDK draws the camera preview on. */
public class CameraPreviewFrameView extends GLSurfaceView {

    /**
     * Adds no behaviour. The two constructors allow creation from code and from XML layouts.
     */
    public CameraPreviewFrameView(Context context) {
        super(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
