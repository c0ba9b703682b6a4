/*
 * Turns a list of image paths into cached snapshot files one at a time. Each path is loaded by
 * Glide in a background AsyncTask, then saved with ImageUtils.saveBitmapToCache in onPostExecute,
 * and only after that does the next load start. The instance holds the shared index, current
 * bitmap and result list, none of which is reset, so one instance serves one run. The listener
 * receives paths only for images that loaded, so its list can be shorter than the input.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SnapshotCollector {
    // 定义一个接口用于在图片加载完成后传递结果
    interface OnSnapshotsLoadedListener {
        void onSnapshotsLoaded(List<String> snapshotPaths);
    }

    private android.content.Context context;
    private List<String> imagePaths;
    private List<String> snapshotPaths = new ArrayList<>();
    private Bitmap currentBitmap = null;
    private int index = 0;
    private OnSnapshotsLoadedListener listener;

    public SnapshotCollector(android.content.Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    public void start(OnSnapshotsLoadedListener listener) {
        this.listener = listener;
        loadNextImage(); // 开始加载第一个图片
    }

    // 依次加载下一个图片
    private void loadNextImage() {
        int arrSize = imagePaths.size();
        // With an empty list, the listener is called at once, inside start().
        if (index < arrSize) {
            loadSnapshot(imagePaths.get(index));
        } else {
            // 所有图片加载完毕，调用监听器回调
            if (listener != null) {
                listener.onSnapshotsLoaded(snapshotPaths);
            }
        }
    }

    // 加载单个图片
    private void loadSnapshot(String path) {
        // 使用 AsyncTask 进行异步加载
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Clearing the field first means a failed load leaves it null, so the previous
                // image is not saved again.
                currentBitmap = null;
                try {
                    // Integer.MIN_VALUE is Glide's original-size value, so the image loads at full
                    // size. get() blocks, which is why it runs in doInBackground.
                    currentBitmap = Glide.with(context).load(path)
                            .asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (currentBitmap != null) {
                    // saveBitmapToCache recycles currentBitmap, so this bitmap must not be used
                    // after this call.
                    String snapshotPath = ImageUtils.saveBitmapToCache("snap", currentBitmap); // 保存快照到本地
                    snapshotPaths.add(snapshotPath);
                }
                // The index advances even when the load failed, so one bad path does not stop the
                // sequence.
                index++;
                loadNextImage(); // 继续加载下一个图片
            }
        }.execute();
    }

}
