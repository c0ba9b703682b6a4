package com.meldadex.code.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.meldadex.code.R;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.SignUtils;

/**
 * The app's image loading over Glide: urls into image views and targets.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(Context context, String url, ImageView view) {
        // Cross-fades the image in. No placeholder and no error image, so the view keeps its
        // current content until the load succeeds.
        Glide.with(context).load(url).crossFade().into(view);
    }

    public void displayImage(Context context, String url, ImageView view, int placeholder) {
        // The same drawable is shown while loading and when the load fails.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).crossFade().into(view);
    }

    public void displayIcon(Context context, String url, ImageView view) {
        // No animation: the icon replaces the view's content at once.
        Glide.with(context).load(url).dontAnimate().into(view);
    }

    public void displayWithPlaceholder(Context context, String url, ImageView view) {
        displayWithPlaceholder(context, url, view, R.drawable.bg_information_default0036);
    }

    public void displayWithPlaceholder(Context context, String url, ImageView view, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).dontAnimate().into(view);
    }

    /** Loads at the given size (when known), centre-cropped. */
    public void displaySized(Context context, String url, ImageView view, int placeholder, int width, int height) {
        // Loads are sized only when both dimensions are positive. A 0 or negative value for either
        // leaves Glide sizing to the view.
        DrawableRequestBuilder<String> request = Glide.with(context).load(url).placeholder(placeholder).error(placeholder).centerCrop();
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(view);
    }

    /** A request with an optional placeholder (0 for none) and transformations, for callers to finish. */
    public DrawableRequestBuilder<String> buildRequest(Context context, String url, int placeholder, BitmapTransformation... transformations) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        // 0 is never a valid resource id, so it stands for "no placeholder".
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        // An empty transformations array sets no transformation.
        if (transformations.length > 0) {
            request = request.transform(transformations);
        }
        return request;
    }

    /**
     * Shows the preview sent with the item (Base64 RGB pixels, previewWidth x previewHeight) while
     * the picture loads at the item's size.
     */
    public void loadGenerated(Context context, String url, String preview, ImageView view, int itemWidth, int itemHeight,
                              int previewWidth, int previewHeight) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url).centerCrop();
        // A preview is decoded only with non-empty text and both preview sizes positive. Otherwise
        // the view shows nothing until the picture arrives.
        if (!TextUtils.isEmpty(preview) && previewWidth > 0 && previewHeight > 0) {
            try {
                Bitmap bitmap = ImageUtils.rgbBytesToBitmap(SignUtils.toBytes(preview), previewWidth, previewHeight);
                // A null bitmap leaves the request without a placeholder, the same as no preview.
                if (bitmap != null) {
                    request = request.placeholder(new BitmapDrawable(context.getResources(), bitmap));
                }
            } catch (IllegalArgumentException ignored) {
                // not Base64: no preview
            }
        }
        // Same rule as displaySized: the item size is applied only when both values are positive.
        if (itemWidth > 0 && itemHeight > 0) {
            request = request.override(itemWidth, itemHeight);
        }
        request.into(view);
    }

    public void intoTarget(Context context, String url, SimpleTarget<Bitmap> target) {
        // asBitmap makes the target receive a Bitmap rather than a drawable.
        Glide.with(context).load(url).asBitmap().into(target);
    }

    public void clearCache(Context context) {
        // Clears only the memory cache; the disk cache is kept. Glide requires this call on the
        // main thread.
        Glide.get(context).clearMemory();
    }
}
