/*
 * Publishes a post made of several pictures. Each chosen image is compressed into the cache
 * directory on a worker thread, then uploaded to Qiniu one at a time, and the resulting keys are
 * sent with the text, tags and positions to the server's saveNewShareArticle endpoint. Call start
 * before publish, because start creates the progress object, prefs and cache store that later
 * steps use. Progress, errors and the final result are all posted on EventBus as one reused
 * UploadImgProgressInfo: status 0 while uploading, 1 on an error and 2 when a run ends. Unfinished
 * runs are saved through JsonFileStore so that start(true) can reload them.
 */
package com.meldadex.code.task;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.cache.JsonFileStore;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.PublishPicsStatus;
import com.meldadex.code.entity.UploadImgProgressInfo;
import com.meldadex.code.entity.UploadImgStatus;
import com.meldadex.code.entity.UserTrackPostImage;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.HttpCallbacks;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.util.image.LoginManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishPicsUploader {
    private Context context;
    /**
     * Holds one entry per compressed image, in upload order. currentIndex points into this list,
     * and its keys are joined for the final submission.
     */
    private ArrayList<UploadImgStatus> uploadStatuses = new ArrayList<>();
    //当前在第几张
    private int currentIndex = 0;
    //是否可以开始上传，即token如何
    private boolean tokenValid = false;
    //七牛的上传token
    private String upToken;
    //token过期时间
    private long tokenExpiry;
    //是否全部上传完全
    private boolean allUploaded = false;

    /**
     * Holds the original image paths from publish. The compression thread reads them and writes
     * new files instead of altering them.
     */
    private String[] paths;
    private String content;

    /**
     * Once this is set, uploadNext, the progress callback and submitArticle stop. Only start or
     * publish clears it.
     */
    private boolean cancelled = false;

    private UploadManager uploadManager;
    private String userId;

    /**
     * True from start until a successful submission, a missing file, an empty list or cancel;
     * isUploading exposes it.
     */
    private boolean uploading = false;

    //记录当前缓存中需要上传的图片的情况。
    private PublishPicsStatus publishStatus;

    private JsonFileStore<PublishPicsStatus> statusCache;

    /**
     * Holds per-image "longitude,latitude" pairs joined with "||". readLocations builds it from
     * EXIF data, and it is sent as picsPos.
     */
    private StringBuilder picPositions = new StringBuilder();

    private UploadImgProgressInfo progressInfo;

    private PrefsStore prefs;

    private String tagNames;
    private String tabNames;
    private String hostIds;
    private String hostTypes;
    private String eventId;
    private String eventHostId;
    private String title;

    private boolean restoreFromCache;

    /**
     * Sent with the article. start creates a new UUID, but a restored cache replaces it with the
     * saved one.
     */
    private String serialNumber;

    public PublishPicsUploader(Context context) {
        this.context = context;
        // Uploads go over HTTPS, and this one manager serves every picture of every run.
        Configuration config = new Configuration.Builder()
                .useHttps(true)
                .build();
        // 重用 uploadManager。一般地，只需要创建一个 uploadManager 对象
        uploadManager = new UploadManager(config);
    }

    /**
     * Begins a session: it creates a new serial number and then calls resetState. With restored
     * set to true, the cached unfinished run is appended to uploadStatuses.
     */
    public void start(boolean restored) {
        this.restoreFromCache = restored;
        serialNumber = UUID.randomUUID().toString();
        resetState();
    }

    private void resetState() {
        currentIndex = 0;
        uploading = true;
        cancelled = false;
        userId = LoginManager.getInstance().getUserId();

        progressInfo = new UploadImgProgressInfo();

        prefs = new PrefsStore(context, "config");
        publishStatus = new PublishPicsStatus();

        picPositions.setLength(0);

        // The cache file name is fixed, so at most one unfinished run is kept at a time.
        statusCache = new JsonFileStore<>("publishPicsCache");
        if (restoreFromCache) {
            PublishPicsStatus status = statusCache.load(context, PublishPicsStatus.class);
            if (status != null) {
                // A cached status with no pictures is ignored entirely, so neither its content nor
                // its serial number is taken.
                if (status.statuses != null && status.statuses.size() > 0) {
                    uploadStatuses.addAll(status.statuses);
                    content = status.content;
                    serialNumber = status.serialNumber;
                }
            }
        }
    }

    /**
     * Clears earlier statuses, including any restored by start, and stores the post's fields. If
     * there is at least one path, it records locations and starts compression; with null or empty
     * paths nothing is uploaded or reported.
     */
    public void publish(ArrayList<String> paths, String content, String tagString, String tabs, String hostIds,
                        String hostTypes, String eventId, String eventHostId, String title) {
        uploadStatuses.clear();
        allUploaded = false;
        currentIndex = 0;
        cancelled = false;
        this.content = content;
        this.tagNames = tagString;
        this.tabNames = tabs;
        this.hostIds = hostIds;
        this.hostTypes = hostTypes;
        this.eventId = eventId;
        this.eventHostId = eventHostId;
        this.title = title;
        // progressInfo is created in resetState, so start must run before publish.
        progressInfo.status = 0;
        if (paths != null && paths.size() > 0) {
            readLocations(paths);
            // The paths are copied into an array before the compression thread starts iterating
            // over them.
            this.paths = paths.toArray(new String[paths.size()]);
            copyImages();
        }
    }

    /**
     * Announces the first compressed image at progress 1, so listeners can show it before its
     * upload begins.
     */
    private void postStartProgress(String newpath) {
        if (progressInfo == null) {
            progressInfo = new UploadImgProgressInfo();
        }
        progressInfo.progress = 1;
        progressInfo.path = newpath;
        progressInfo.status = 0;
        EventBus.getDefault().post(progressInfo);
    }

    /**
     * For example, a first image tagged at latitude 31.2 and longitude 121.5 plus an untagged
     * second image gives "121.5,31.2||0,0". An image whose EXIF data cannot be read adds neither a
     * pair nor its separator.
     */
    private void readLocations(ArrayList<String> paths) {
        float[] latLong = new float[2];
        for (int i = 0; i < paths.size(); i++) {
            try {
                String path = paths.get(i);
                ExifInterface exif = new ExifInterface(path);
                // A picture without GPS tags contributes "0,0".
                if (exif.getLatLong(latLong)) {
                    picPositions.append(latLong[1]); // longitude
                    picPositions.append(",");
                    picPositions.append(latLong[0]); // latitude
                } else {
                    picPositions.append("0,0");
                }
                if (i != paths.size() - 1) {
                    picPositions.append("||");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void copyImages() {
        // Compression runs off the calling thread, and the same thread continues into
        // fetchTokenAndUpload once every image has been tried.
        new Thread() {
            @Override
            public void run() {
                super.run();
                boolean firstImg = true;
                for (String path : paths) {
                    try {
                        // Each copy is named after the current millisecond time. An image that
                        // fails to compress or throws is left out, so uploadStatuses can be
                        // shorter than paths.
                        final String newpath = ImageUtils.getCacheDirectory(context).getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                        if (ImageUtils.compressImage(path, newpath)) {
                            UploadImgStatus status = new UploadImgStatus();
                            status.path = newpath;
                            status.isSuccess = false;
                            uploadStatuses.add(status);
                            if (firstImg) {
                                firstImg = false;
                                postStartProgress(newpath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // publishStatus shares the same list object as uploadStatuses, so the saved cache
                // reflects later success flags and keys.
                publishStatus.statuses = uploadStatuses;
                publishStatus.content = content;
                fetchTokenAndUpload();
            }
        }.start();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isUploading() {
        return uploading;
    }

    //获取七牛token，然后开始上传
    public void fetchTokenAndUpload() {
        upToken = prefs.getString("qiLiuToken", "");
        tokenExpiry = prefs.getLong("qiLiuTokenExpiredTime", 0);
        // Refreshes the token when none is cached or when it expires within two hours. The expiry
        // is in seconds, so expiry*1000 minus 7,200,000 ms is compared with now; for example, a
        // token expiring one hour from now yields a time one hour in the past, so a new token is
        // fetched.
        if (StringUtils.isEmpty(upToken) || tokenExpiry * 1000 - 2 * 3600 * 1000 <= System.currentTimeMillis()) {
            String postUrl = ServerConfig.getInstance().getMobileUrl() + "getUpToken?userId=" + userId;
            ApiClient.post(postUrl, null, null, new HttpCallbacks.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        tokenValid = true;
                        JSONObject tokenJson = new JSONObject(result.toString());
                        tokenExpiry = tokenJson.getLong("upTokenExpired");
                        upToken = tokenJson.getString("upToken");
                        prefs.setString("qiLiuToken", upToken);
                        // The new expiry is persisted in seconds, as it is read back above, and
                        // uploadNext then resumes from currentIndex.
                        prefs.setLong("qiLiuTokenExpiredTime", tokenExpiry);
                        uploadNext();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int i, String error) {
                    tokenValid = false;
                    // A token failure is posted as status 1, and the run's state is saved.
                    notifyError(error);
                }
            });
        } else {
            tokenValid = true;
            uploadNext();
        }
    }

    /**
     * Drives the upload one picture at a time: each successful completion advances currentIndex
     * and calls back into this method, so the list is walked through callbacks rather than in a
     * loop. The checks run in this order: an empty list is an error, reaching the end or
     * allUploaded submits, cancelled stops, and otherwise the current picture is uploaded if the
     * token is still valid or a new token is fetched first.
     */
    public void uploadNext() {
        if (uploadStatuses.size() == 0) {
            if (!cancelled) {
                uploading = false;
                notifyError(context.getResources().getString(R.string.upload_fail));
            }
            return; // 如果没有文件，不能进行下面的操作
        }
        if (currentIndex == uploadStatuses.size()) {
            submitArticle();
            return;
        }
        //有可能缓存里全部上传是成功了的。
        if (allUploaded) {
            submitArticle();
            return;
        }

        //如果数据有问题，需要取消。
        if (cancelled) {
            return;
        }

        //上传逻辑
        if (tokenValid && tokenExpiry * 1000 > System.currentTimeMillis()) {
            //如果是上传成功的，进入下一张
            if (uploadStatuses.get(currentIndex).isSuccess) {
                // Pictures already marked as uploaded, as in a restored run, are skipped without
                // being sent again.
                currentIndex++;
                uploadNext();
                return;
            }
            //获取图片的宽度
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image bounds are decoded, which gives the width and height for the storage
            // key without loading any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uploadStatuses.get(currentIndex).path, options);

            uploadStatuses.get(currentIndex).key = StringUtils.buildImageKey("share_article", options.outWidth, options.outHeight);
            File file = new File(uploadStatuses.get(currentIndex).path);
            // A vanished compressed file ends the whole run: the run is marked cancelled, status 2
            // is posted and the saved cache is removed, so the run cannot be resumed.
            if (!file.exists()) {
                cancelled = true;
                uploading = false;
                if (progressInfo == null) {
                    progressInfo = new UploadImgProgressInfo();
                }
                progressInfo.status = 2;
                EventBus.getDefault().post(progressInfo);
                // 如果需要重试，或者出错，则需要删除存储的缓存信息，然后才进行操作
                try {
                    statusCache.delete(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            uploadManager.put(file, uploadStatuses.get(currentIndex).key, upToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {

                    if (info.isOK()) {
                        try {
                            // cancel may have cleared the list while the transfer was in flight;
                            // in that case the result is dropped.
                            if (uploadStatuses.size() == 0) {
                                return;
                            }
                            uploadStatuses.get(currentIndex).isSuccess = true;
                            // The key returned by the storage service replaces the requested one
                            // and is what submitArticle sends.
                            uploadStatuses.get(currentIndex).key = key;
                            currentIndex++;

                            if (currentIndex == uploadStatuses.size()) {
                                allUploaded = true;
                                submitArticle();
                            } else {
                                uploadNext();
                                // saveCache runs after the next upload has started, recording
                                // progress so far while allUploaded is still false.
                                saveCache();
                            }
                        } catch (IndexOutOfBoundsException e) {
                            //当图片被删除，出现arrayoutbounds时，提交
                            e.printStackTrace();
                            submitArticle();
                        }
                    } else {
                        // A failed picture stops the loop here. It stays unsuccessful and
                        // currentIndex is unchanged, so a later uploadNext retries the same
                        // picture.
                        allUploaded = false;
                        if (progressInfo == null) {
                            progressInfo = new UploadImgProgressInfo();
                        }
                        progressInfo.info = context.getResources().getString(R.string.upload_fail);
                        progressInfo.status = 1;
                        EventBus.getDefault().post(progressInfo);
                        saveCache();
                    }
                }
            }, new UploadOptions(null, null, true, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {

                    if (cancelled) {
                        return;
                    }
                    if (currentIndex == uploadStatuses.size()) {
                        return;
                    }

                    // Overall percent is the finished pictures' share plus the current picture's
                    // fraction of one share, each truncated. For example, 3 pictures with
                    // currentIndex 1 and percent 0.5 give 100*1/3 = 33 plus (int)(50/3) = 16, so
                    // 49.
                    progressInfo.progress = (100 * currentIndex) / uploadStatuses.size() + (int) (percent * 100 / uploadStatuses.size());
                    progressInfo.path = uploadStatuses.get(currentIndex).path;
                    progressInfo.status = 0;
                    EventBus.getDefault().post(progressInfo);
                }
            }, null));
        } else {
            // A missing or expired token sends control back through fetchTokenAndUpload, which
            // calls uploadNext again. The two-hour margin applies only there.
            fetchTokenAndUpload();
        }
    }

    /**
     * Joins every picture's key with commas, so keys a, b and c give "a,b,c". These are posted
     * with the text, tags, event ids, EXIF positions, current city, serial number and, when known,
     * the device location.
     */
    private void submitArticle() {
        if (cancelled) {
            return;
        }
        String postUrl = ServerConfig.getInstance().getSnsUrl() + "share/saveNewShareArticle";
        HashMap<String, String> params = new HashMap<>();
        int total = uploadStatuses.size();
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < total; i++) {
            if (i == total - 1) {
                keys.append(uploadStatuses.get(i).key);
            }
            else {
                keys.append(uploadStatuses.get(i).key);
                keys.append(",");
            }
        }
        params.put("picUrls", keys.toString());
        params.put("description", StringUtils.formatText(content));
        LocationInfo location = LocationHelper2.getInstance().getLocation();
        if (location != null) {
            params.put("longitude", location.longitude + "");
            params.put("latitude", location.latitude + "");
        }
        params.put("cityId", CityManager.getInstance().getCurrentCityIdString(context));
        params.put("picsPos", picPositions.toString());
        params.put("tagNames", tagNames);
        params.put("tabNames", tabNames);
        params.put("hostIds", hostIds);
        params.put("hostTypes", hostTypes);
        params.put("eventId", eventId);
        params.put("eventHostId", eventHostId);
        params.put("title", title);
        params.put("serialNumber", serialNumber);

        // The toast goes through ApiClient's handler rather than being shown directly from this
        // callback; when that handler is null, no toast appears.
        ApiClient.postAsync(postUrl, params, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyError(context.getResources().getString(R.string.netWorkError));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    notifyError(context.getResources().getString(R.string.netWorkError));
                } else {
                    try {
                        JSONObject jsonbject = new JSONObject(response.body().string());
                        int code = jsonbject.optInt("code");
                        // A non-zero code is a rejection by the server: its message is posted as
                        // status 1 and the run is saved.
                        if (code != 0) {
                            notifyError(jsonbject.optString("message"));
                            return;
                        }

                        String resultStr = jsonbject.getString("data");
                        // Uses the server's message if there is one, otherwise the publish_success
                        // string.
                        final String message = TextUtils.isEmpty(jsonbject.optString("message")) ? context.getString(R.string.publish_success) : jsonbject.getString("message");
                        final Handler handler = ApiClient.getInstance(context).getHandler();
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        UserTrackPostImage trackPostImage = GsonHelper.getInstance().gson.fromJson(resultStr, UserTrackPostImage.class);
                        // Status 2 together with the parsed UserTrackPostImage tells EventBus
                        // listeners that the post is finished.
                        progressInfo.status = 2;
                        progressInfo.userTrackPostImage = trackPostImage;
                        EventBus.getDefault().post(progressInfo);
                        // 需要把这个上传开关调整成为false
                        uploading = false;
                        currentIndex = 0;

                        //发布文章删除图片，用新的线程删除抓图
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // Only the compressed copies in the cache directory are deleted,
                                // on a thread of their own; the original files in paths are left
                                // in place.
                                int size = uploadStatuses.size();
                                for (int i = 0; i < size; i++) {
                                    File file = new File(uploadStatuses.get(i).path);
                                    ImageUtils.deleteRecursive(file);
                                }
                            }
                        }.start();

                        // Removing the saved run after success stops start(true) from restoring a
                        // post that has already been published.
                        statusCache.delete(MeldaDexApplication.getInstance());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Each error path posts status 1 with its message and then saves the run, unless the run was
     * cancelled or fully uploaded.
     */
    private void notifyError(String info) {
        if (progressInfo == null) {
            progressInfo = new UploadImgProgressInfo();
        }
        progressInfo.status = 1;
        progressInfo.info = info;
        EventBus.getDefault().post(progressInfo);
        saveCache();
    }

    /**
     * Stops everything: it clears the picture list and deletes the saved run, so a cancelled post
     * cannot be restored. The progress callback checks cancelled and the completion callback
     * checks for an empty list, and both then do nothing.
     */
    public void cancel() {
        this.cancelled = true;
        this.uploading = false;
        this.currentIndex = 0;
        uploadStatuses.clear();
        try {
            statusCache.delete(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存信息
    public void saveCache() {
        // statusCache is created in resetState, so nothing is saved before start is called.
        if (!allUploaded && !cancelled && statusCache != null) {
            // Content and serial number are written together with the statuses so that start(true)
            // can restore them as well.
            publishStatus.statuses = uploadStatuses;
            publishStatus.content = content;
            publishStatus.serialNumber = serialNumber;
            statusCache.save(context, publishStatus);
        }
    }
}
