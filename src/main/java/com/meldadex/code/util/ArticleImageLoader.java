/*
 * Downloads an article's avatar and images one at a time through Glide, saves each bitmap to the
 * cache, and records the cached file paths on the shared snap parameter. The constructor puts the
 * avatar URL first in imgPath. Each finished AsyncTask advances index and calls loadNext again.
 * Once index passes the end, the avatar entries are split off and the callback is told.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.meldadex.code.entity.ArticleSnapParam;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ArticleImageLoader {

    private Context context;
    private ArticleSnapParam snapParam;
    private LoadCallback callback;
    private int index;
    private boolean firstPass = true;
    private Bitmap bitmap = null;
    private boolean avatarLoaded;

    /**
     * Mutates the passed parameter: locationImgPath is replaced with a new list and the avatar
     * path is inserted at index 0 of imgPath, so the pass must finish with a callback set for that
     * entry to be removed again.
     */
    public ArticleImageLoader(Context context, ArticleSnapParam snapParam) {
        this.context = context;
        this.snapParam = snapParam;
        snapParam.locationImgPath = new ArrayList<>();
        snapParam.imgPath.add(0, snapParam.avatarPath);
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public void loadNext() {
        int size = snapParam.imgPath.size();
        // The constructor always adds the avatar entry, so size is zero only after a finished pass
        // removed it from a list with no other images; a later call then returns without calling
        // onLoaded.
        if (size == 0) {
            return;
        }

        if (index < size) {
            loadImage(snapParam.imgPath.get(index));
        } else {
            // Without a callback, reaching the end leaves imgPath and locationImgPath untouched.
            if (callback != null) {
                // firstPass limits the trimming to one run; later calls past the end only repeat
                // onLoaded.
                if (firstPass) {
                    firstPass = false;
                    if (avatarLoaded && snapParam.locationImgPath != null && snapParam.locationImgPath.size() > 0) {
                        // Splits off the first cached path as the avatar, only when the avatar
                        // itself was loaded and cached.
                        snapParam.locationAvatarPath = snapParam.locationImgPath.get(0);
                        snapParam.locationImgPath.remove(0);
                    }
                    snapParam.imgPath.remove(0);
                }
                callback.onLoaded();
            }
        }
    }

    public ArticleSnapParam getSnapParam() {
        return snapParam;
    }

    private void loadImage(final String url) {
        // Empty URLs are skipped synchronously, so an empty avatar path leaves avatarLoaded false
        // and no avatar path is split off.
        if (TextUtils.isEmpty(url)) {
            index++;
            loadNext();
            return;
        }

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                bitmap = null;
                try {
                    // Integer.MIN_VALUE requests the image at its original size
                    bitmap = Glide.with(context)
                            .load(url)
                            .asBitmap()
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // bitmap is cleared before each load, so a failed load saves nothing.
                if (bitmap != null) {
                    String cachedPath = ImageUtils.saveBitmapToCache(snapParam.id, bitmap);
                    snapParam.locationImgPath.add(cachedPath);
                    if (index == 0) {
                        avatarLoaded = true;
                    }
                }
                // Advances even after a failed download, so one bad URL never stalls the chain.
                index++;
                loadNext();
            }
        };
        asyncTask.execute();
    }

    public interface LoadCallback {
        void onLoaded();
    }
}
