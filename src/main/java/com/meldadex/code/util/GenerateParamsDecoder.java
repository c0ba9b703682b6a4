/*
 * Glide decoder that produces a Bitmap for a GenerateParams model, but builds the pixels from the
 * cacheKey string converted to bytes by SignUtils.toBytes and read as packed 3-byte pixels of the
 * constructor's width and height. The incoming model and the requested outWidth and outHeight do
 * not shape the image. getId reports the same cacheKey, so Glide keys cached results on it.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.meldadex.code.entity.GenerateParams;

import java.io.IOException;

/**
 * 将GenerateParams解码为Bitmap
 */
public class GenerateParamsDecoder implements com.bumptech.glide.load.ResourceDecoder<GenerateParams, Bitmap> {

    private final Context context;

    private final String cacheKey;

    private final int width;

    private final int height;

    public GenerateParamsDecoder(Context context, String cacheKey, int width, int height) {
        this.context = context;
        this.cacheKey = cacheKey;
        this.width = width;
        this.height = height;
    }


    @Override
    public com.bumptech.glide.load.engine.Resource<Bitmap> decode(GenerateParams generateParams, int outWidth, int outHeight) throws IOException {
        com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap bitmap = pool.getDirty(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            pool.put(bitmap);
        }
        // convert byte to bitmap
        bitmap = ImageUtils.rgbBytesToBitmap(SignUtils.toBytes(cacheKey), width, height);
        // BitmapResource ties the bitmap to the pool, so that when Glide releases the resource the
        // bitmap can go back to the pool for reuse.
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(bitmap, pool);
    }

    @Override
    public String getId() {
        // 相同的cacheKey会被视为同一资源，cacheKey应包含需要区分的信息
        return cacheKey;
    }

}
