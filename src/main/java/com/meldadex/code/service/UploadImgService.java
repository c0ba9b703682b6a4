package com.meldadex.code.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.meldadex.code.cache.JsonFileStore;
import com.meldadex.code.entity.PublishPicsStatus;
import com.meldadex.code.task.PublishPicsUploader;

import java.util.ArrayList;

/**
 * Gives the screens that start or watch a post's picture upload the one uploader of the process (it outlives the
 * binding screens and this service); they drive it through the binder.
 */
public class UploadImgService extends Service {

    private static PublishPicsUploader uploader;
    private final UploadBinder binder = new UploadBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        if (uploader == null) {
            uploader = new PublishPicsUploader(getApplicationContext());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class UploadBinder extends Binder {

        public void startUpload(ArrayList<String> paths, String content, String tags, String tabs, String hostIds,
                                String hostTypes, String eventId, String eventHostId, String title) {
            uploader.start(false);
            uploader.publish(paths, content, tags, tabs, hostIds, hostTypes, eventId, eventHostId, title);
        }

        /** Continues a post that an earlier run left unfinished in the cache. */
        public void resumeUpload() {
            PublishPicsStatus cached = new JsonFileStore<PublishPicsStatus>("publishPicsCache")
                    .load(UploadImgService.this, PublishPicsStatus.class);
            if (cached != null && cached.statuses != null && !cached.statuses.isEmpty()) {
                uploader.start(true);
                uploader.fetchTokenAndUpload();
            }
        }

        /** Retries after a failure, from the picture that failed. */
        public void resend() {
            uploader.fetchTokenAndUpload();
        }

        public void cancel() {
            uploader.cancel();
        }

        public boolean isUploading() {
            return uploader.isUploading();
        }

        public int getCurrentIndex() {
            return uploader.getCurrentIndex();
        }
    }
}
