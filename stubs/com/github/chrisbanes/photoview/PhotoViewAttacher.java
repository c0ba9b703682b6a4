// Stand-in for PhotoView's PhotoViewAttacher (chrisbanes PhotoView 2.x, not served), written from
// the app's calls: fits the picture into its ImageView, zooms it by pinch, double tap or setScale
// between the minimum and maximum scale, and pans it by drag. b/c/d/e/f are the app's obfuscated
// spellings of setZoomable, setMinimumScale, setMediumScale, setMaximumScale and setScale.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    private final ImageView imageView;
    private final Matrix base = new Matrix(), supp = new Matrix(), draw = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float minScale = 1, midScale = 1.75f, maxScale = 3;
    private boolean zoomable = true;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private Drawable fitted;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(minScale, Math.min(maxScale, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                supp.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning is not kept within the view in this stub, unlike PhotoView, which holds
                // the picture's edges to the view's bounds.
                supp.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null && doubleTapListener.onDoubleTap(e)) return true;
                float scale = getScale();
                setScale(scale < midScale ? midScale : scale < maxScale ? maxScale : minScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e);
            }
        });
        update();
    }

    void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    /** Fits the drawable into the view (centred) and resets the zoom. */
    public void update() {
        Drawable d = fitted = imageView.getDrawable();
        base.reset();
        supp.reset();
        int vw = imageView.getWidth(), vh = imageView.getHeight();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        draw.set(base);
        draw.postConcat(supp);
        imageView.setImageMatrix(draw);
    }

    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) return null;
        if (d != fitted) update(); // a picture set after layout (this attacher is not the view's own)
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        draw.mapRect(rect);
        return rect;
    }

    public float getScale() {
        float[] values = new float[9];
        supp.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale) {
        setScale(scale, false);
    }

    /**
     * animate is ignored here, so the scale changes at once, whereas PhotoView animates the change
     * when animate is true.
     */
    public void setScale(float scale, boolean animate) {
        setScale(scale, imageView.getRight() / 2f, imageView.getBottom() / 2f);
    }

    private void setScale(float scale, float focusX, float focusY) {
        // There is no range check in this stub, unlike PhotoView, which throws
        // IllegalArgumentException for a scale outside minimum to maximum.
        supp.setScale(scale, scale, focusX, focusY);
        apply();
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        update();
    }

    public void setMinimumScale(float scale) {
        minScale = scale;
    }

    public void setMediumScale(float scale) {
        midScale = scale;
    }

    public void setMaximumScale(float scale) {
        maxScale = scale;
    }

    /**
     * These setters check no ordering here, unlike PhotoView, which throws
     * IllegalArgumentException unless minimum < medium < maximum.
     */
    public void setScaleLevels(float minimum, float medium, float maximum) {
        minScale = minimum;
        midScale = medium;
        maxScale = maximum;
    }

    public void b(boolean zoomable) {
        setZoomable(zoomable);
    }

    public void c(float scale) {
        setMinimumScale(scale);
    }

    public void d(float scale) {
        setMediumScale(scale);
    }

    public void e(float scale) {
        setMaximumScale(scale);
    }

    public void f(float scale) {
        setScale(scale);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!zoomable || imageView.getDrawable() == null) return false;
        if (v.getParent() != null && event.getPointerCount() > 1) v.getParent().requestDisallowInterceptTouchEvent(true);
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) update();
    }
}
