/*
 * Downloads the images named in a snapshot parameter's text entries one at a time and records each
 * cached file path on its entry. processNext and loadImage call each other. Each step loads the
 * entry at index on a background task, saves the bitmap on the main thread, advances index and
 * goes on until every entry is done, then fires the callback. When VIP info is present, the member
 * image is inserted as entry 0 so it is loaded too; it is then moved to locationMemberImg and
 * removed before the callback.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.meldadex.code.entity.HighlightText;
import com.meldadex.code.entity.RestaurantSnapParam;

import java.util.concurrent.ExecutionException;

/**
 * Loads the snapshot images one after another and stores their cached file paths.
 */
public class RestaurantSnapProcessor {
    private RestaurantSnapParam snapParam;
    private Bitmap loadedBitmap = null;
    private OnFinishListener callback;
    private Context context;
    /**
     * Position of the entry being loaded; it starts at 0, only ever grows, and is shared by
     * processNext and the async task.
     */
    private int index;

    public RestaurantSnapProcessor(Context context, @NonNull RestaurantSnapParam snapParam) {
        this.context = context;
        this.snapParam = snapParam;
        if (snapParam.hasVipInfo) {
            HighlightText protectingLeader = new HighlightText();
            protectingLeader.content = snapParam.memberImg;
            protectingLeader.type = 1;
            this.snapParam.text.add(0, protectingLeader);
        }
    }

    public void setCallback(OnFinishListener callback) {
        this.callback = callback;
    }

    public void processNext() {
        int total = snapParam.text.size();
        if (index < total) {
            loadImage(snapParam.text.get(index).content, snapParam.text.get(index).type);
        } else {
            // With no callback set, the whole finish step is skipped, including moving the VIP
            // path out of the list.
            if (callback != null) {
                //skip the vip image at index 0
                if (snapParam.hasVipInfo) {
                    snapParam.locationMemberImg = snapParam.text.get(0).locationPath;
                    snapParam.text.remove(0);
                }
                callback.onFinished();
            }
        }
    }

    public RestaurantSnapParam getSnapParam() {
        return snapParam;
    }

    private void loadImage(String url, int type) {
        // type 0 carries no image to load
        if (TextUtils.isEmpty(url) || type == 0) {
            index++;
            processNext();
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                loadedBitmap = null;
                try {
                    // The field is cleared before each item, so a failed load leaves it empty
                    // for this item.
                    loadedBitmap =
                            Glide
                                    .with(context)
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
            protected void onPostExecute(Void aVoid) {
                onBitmapLoaded(aVoid);
            }

            protected void onBitmapLoaded(Void bitmap) {
                if (loadedBitmap != null) {
                    // Runs on the main thread after the load; a failed load leaves locationPath
                    // unset for this entry, and the sequence still moves on.
                    snapParam.text.get(index).locationPath =
                            ImageUtils.saveBitmapToCache(snapParam.hostId, loadedBitmap);
                }
                index++;
                processNext();
            }
        }.execute();
    }

    public interface OnFinishListener {
        void onFinished();
    }
}
