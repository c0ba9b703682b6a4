/*
 * Glide transformation that redraws each decoded bitmap into a same-sized ARGB_8888 bitmap as a
 * rounded rectangle, reusing a pooled bitmap when the pool has one of that size and config.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedBitmapTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private float radius;

    public RoundedBitmapTransformation(Context context, int dp) {
        super(context);
        // Converts dp to pixels with the system display density, not the passed context; 8 dp at
        // density 3.0 gives a 24 px radius.
        radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result keeps the source dimensions.
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) return null;

        Bitmap roundedBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        if (roundedBitmap == null) {
            roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        // The CLAMP shader paints source pixels at their own positions inside the rounded rect;
        // nothing is drawn outside the corners.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rect = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        return roundedBitmap;
    }

    @Override
    public String getId() {
        // The rounded radius is part of the cache key, so different radii get separate cache
        // entries, while 24.4 px and 24.0 px share the key ending in 24.
        return getClass().getName() + Math.round(radius);
    }
}
