/*
 * Draws a bitmap clipped to a rounded rectangle that fills the view, scaled to cover it, and can
 * square off the top or bottom corners. Attributes are read once at construction, and the view
 * rectangle is captured on each size change. Each draw rebuilds a bitmap shader and paints through
 * it. Drawables that are not bitmaps fall back to plain image drawing with no rounding.
 */
package com.meldadex.code.controller;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.meldadex.code.R;

public class FilletImageView extends AppCompatImageView {

    private Paint paint;
    private Matrix matrix;
    private BitmapShader shader;
    private RectF bounds;

    /**
     * Corner radius in pixels once the constructor has run; the attribute and this default are
     * given in dp and converted by dpToPx.
     */
    private int radius = 5;
    private boolean bottomCorners;
    private boolean topCorners;

    public FilletImageView(Context context) {
        this(context, null);
    }

    public FilletImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilletImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.FilletImageView);
        bottomCorners = attrsArray.getBoolean(2, false);

        topCorners = attrsArray.getBoolean(0, false);

        // Radius is still a dp value here and only becomes pixels at the end of this method, after
        // the typed array is recycled.
        radius = attrsArray.getInt(1, 5);
        attrsArray.recycle();

        // Paint and matrix are created once and reused by every onDraw call; only the shader is
        // rebuilt for each draw.
        paint = new Paint();
        paint.setAntiAlias(true);

        matrix = new Matrix();
        radius = dpToPx(radius);
    }

    public int getRadius() {
        return radius;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw uses this rectangle for the rounded shape, so it must be set before the first
        // draw.
        bounds = new RectF(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        // Drawables other than BitmapDrawable are drawn by the default implementation, without rounding.
        if (!(getDrawable() instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }
        final Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        if (null == bitmap) {
            return;
        }
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1f;
        // When view and bitmap sizes differ, the larger ratio makes the image cover both
        // dimensions. For example, a 200x100 view with a 100x100 bitmap gives max(2.0, 1.0) = 2.0,
        // so the bitmap becomes 200x200 and its lower half is cut off.
        if (!(getWidth() == bitmap.getWidth() && getHeight() == bitmap.getHeight())) {
            // Scale bitmap to fill the view bounds
            scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        }

        // The scale is applied about the origin with no translation, so the image stays anchored
        // at the top-left and any overflow is cropped at the right and bottom.
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // draw round rect
        canvas.drawRoundRect(bounds, radius, radius, paint);

        // draw bottom corners
        if (bottomCorners) {
            // Filling a radius-sized square at each bottom corner with the same shader paints over
            // the rounded edge, so those corners end up square.
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }

        // Top corners are squared the same way when this flag is set.
        if (topCorners) {
            canvas.drawRect(0, 0, radius, radius, paint);
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }

    }

    public int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 1.5 the default 5
        // dp gives (int)(7.5 + 0.5) = 8.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
