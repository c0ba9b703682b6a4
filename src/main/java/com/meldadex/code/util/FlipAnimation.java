/*
 * Rotates a view one full turn about the Y axis using a Camera, from 0 to 360 degrees when forward
 * or from 360 to 0 otherwise. initialize sets duration, linear timing and fill-after and creates
 * the camera, so applyTransformation relies on it having run first.
 */
package com.meldadex.code.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private final float pivotY;
    private final float pivotX;

    float fromDegrees = 0f;
    float toDegrees = 0f;
    private Camera camera;
    private final boolean forward;

    private OnRotateListener listener;

    public FlipAnimation(float centerX, float centerY, boolean forward) {
        pivotX = centerX;
        pivotY = centerY;
        this.forward = forward;
        if (forward) {
            fromDegrees = 0;
            toDegrees = 360;
        } else if (!forward) {
            fromDegrees = 360;
            toDegrees = 0;
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        setDuration(1800);
        setInterpolator(new LinearInterpolator());
        setRepeatMode(Animation.RESTART);
        setFillAfter(true);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (listener != null) {
            listener.onProgress(interpolatedTime);
        }
        // Linear mapping: going forward, interpolatedTime 0.25 gives 0 + 360 × 0.25 = 90 degrees;
        // going backward it gives 360 − 90 = 270.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        final Matrix matrix = t.getMatrix();
        camera.save();

        camera.translate(0, 0, 0);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the rotation and back after it makes the turn
        // happen about (pivotX, pivotY) instead of the view's top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    public interface OnRotateListener {
        /**
         * @param progress [0 ,1]
         */
        void onProgress(float progress);
    }

}
