/*
 * Hosts a web page whose JavaScript, through the AndroidXM bridge, can record and upload audio,
 * get a one-shot location, and pick or capture files for upload. The constructors run init, which
 * asks for runtime permissions, creates the location listener and the shared audio recorder,
 * applies the settings and installs the clients and bridge. Each answer to the page is a
 * javascript: URL, naming a function that starts with holly, loaded on the UI thread. A recording
 * ends either when the page stops it or after a 60 second timeout, and both paths upload the file;
 * the timeoutTask field ties these paths together.
 */
package com.meldadex.code.webview.HollyAndroidWebView;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView 加载工具类
 */
public class XMWebView extends WebView {

    /**
     * Cast from the constructor's context; used to request permissions, start picker and camera
     * activities, and show dialogs and toasts.
     */
    private Activity activity;
    /**
     * Only stored and returned by its setter and getter; nothing in this class fills or completes
     * it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Set just before a picker or camera activity starts; once that activity returns, the stored
     * callback must get the chosen URIs or null.
     */
    private ValueCallback<Uri[]> uploadMessageForAndroid5;

    private LocationManager locationManager;
    private LocationHelper2 locationListener;
    private AudioRecorder audioRecorder;
    /**
     * Created without a Looper argument, so it posts to the thread that built the view; the
     * recording timeout and the upload results run through it.
     */
    private Handler handler;
    /**
     * Non-null only while a recording's timeout is pending, and that is what recordStop and
     * recordCancel test before they touch the recorder.
     */
    private TimeoutTask timeoutTask;

    public XMWebView(Context context) {
        super(context);
        init(context);
    }

    public XMWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * Stops any location updates and discards the recorder, then nulls both fields, so the bridge
     * methods that use them are not meant to run after this.
     */
    public void release(){
        if(locationManager != null){
            stopLocationUpdates();
            locationManager = null;
        }
        if(audioRecorder != null){
            audioRecorder.discard();
            audioRecorder = null;
        }
    }

    public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.uploadMessage = mUploadMessage;
    }

    public void setmUploadMessageForAndroid5(ValueCallback<Uri[]> mUploadMessageForAndroid5) {
        this.uploadMessageForAndroid5 = mUploadMessageForAndroid5;
    }

    public ValueCallback<Uri> getmUploadMessage() {
        return this.uploadMessage;
    }

    public ValueCallback<Uri[]> getmUploadMessageForAndroid5() {
        return this.uploadMessageForAndroid5;
    }

    private void init(Context context) {

        // Throws ClassCastException if the view is inflated with a context that is not an
        // Activity.
        this.activity = (Activity)context;
        handler = new Handler();

        // The permission answers are not awaited here; the bridge and chooser methods check each
        // permission again when they are called.
        requestPermissions();
        initLocation();
        initAudioRecorder();

        WebSettings settings = this.getSettings();
        //支持javascript
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        //设置允许加载图片
        settings.setBlockNetworkImage(false);
        //设置允许缩放
        settings.setBuiltInZoomControls(true);
        //设置可以支持缩放
        settings.setSupportZoom(true);
        //不显示缩放控件
        settings.setDisplayZoomControls(false);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //默认的字号
        settings.setDefaultFontSize(18);
        //默认的编码
        settings.setDefaultTextEncodingName("utf-8");
        //开启DOM存储
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true); // 关键点,可以适应高宽度要求
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        setWebChromeClient(new FileChooserClient());
        setWebViewClient(new NavigationBlocker());
        //设置交互类
        addJavascriptInterface(new JsBridge(), "AndroidXM");
        //开启调试
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Reached only on KitKat or newer and only when the app carries FLAG_DEBUGGABLE, so
            // web contents debugging stays off otherwise.
            XMWebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private void requestPermissions(){
        // 仅在 6.0+ 申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA},
                    1);
        }
    }

    private void initLocation(){
        // The listener is created here but only registered by getLocation, so no updates run until
        // the page asks.
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationHelper2();
    }

    private void initAudioRecorder(){

        // Recordings go under the package name's audio folder on external storage, e.g. a package
        // a.b gives <external storage>/a.b/audio.
        audioRecorder = AudioRecorder.getInstance(Environment.getExternalStorageDirectory() + "/" + activity.getPackageName() + "/audio");
        audioRecorder.setOnStartListener(new AudioRecorder.OnRecordStartListener() {
            @Override
            public void onRecordStart() {
                // The start callback is not assumed to run on the UI thread; post moves the page
                // call and the timeout scheduling there, which loadUrl needs.
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("javascript:hollyRecordStart()");
                        timeoutTask = new TimeoutTask();// 创建超时监听
                        // 60 * 1000 = 60000 ms, so a recording the page never stops is ended and
                        // uploaded after one minute.
                        handler.postDelayed(timeoutTask, 60 * 1000);// 60秒钟
                    }
                });
            }
        });
    }

    /**
     * Routes the page's file inputs to native pickers by the first accepted MIME type, with image
     * inputs getting a choice of gallery or camera.
     */
    private class FileChooserClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            openFileChooser(filePathCallback, fileChooserParams);

            // Returning true means this client owns the callback, so every branch must either
            // store it for the activity result or answer it with null.
            return true;
        }
        //For Android 5.0+
        private void openFileChooser(final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only the first accept type is looked at; e.g. image/png,video/mp4 takes the
                // image branch, and an empty list falls to the any-file picker.
                if(fileChooserParams.getAcceptTypes().length !=0)
                {
                    String acceptType = fileChooserParams.getAcceptTypes()[0];
                    if(acceptType.startsWith("image")){
                        List<String> items = new ArrayList<String>();
                        items.add("图片");
                        items.add("拍照");

                        new ListDialog.Builder(activity)
                                .setTitle("请选择以下操作")
                                .setItems(items)
                                .setItemListener(new ListDialog.OnItemSelectListener() {
                                    @Override
                                    public void onItemSelect(int position) {
                                        if (position == 0)// 图片
                                        {
                                            // Stored before the picker starts so the later result
                                            // can be handed to the page's callback.
                                            uploadMessageForAndroid5 = filePathCallback;
                                            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                            i.addCategory(Intent.CATEGORY_OPENABLE);
                                            i.setType("image/*");
                                            // The result returns to the activity under this
                                            // request code; 65534 is shared by all the plain
                                            // picker branches.
                                            activity.startActivityForResult(Intent.createChooser(i, "File Browser"), 65534);

                                        } else if (position == 1) {// 拍照
                                            if(WebViewUtils.hasPermission(activity,Manifest.permission.CAMERA)) {
                                                try{
                                                    uploadMessageForAndroid5 = filePathCallback;
                                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                                            ? FileProvider.getUriForFile(getContext(), "com.meldadex.code.FileProvider", new File(WebViewUtils.getPhotoPath()))
                                                            : Uri.fromFile(new File(WebViewUtils.getPhotoPath())));
                                                    activity.startActivityForResult(intent, 65532);
                                                }catch (Exception ex){
                                                    // If the camera intent cannot be built or started,
                                                    // the page is answered with null and the stored
                                                    // callback is cleared so no result is delivered
                                                    // twice.
                                                    filePathCallback.onReceiveValue(null);
                                                    uploadMessageForAndroid5 = null;
                                                    WebViewUtils.showToast(activity,ex.getMessage());
                                                }
                                            }else {
                                                WebViewUtils.showToast(activity,"没有相机权限");
                                                filePathCallback.onReceiveValue(null);
                                            }
                                        }
                                    }
                                })
                                .setCancelListener(new ListDialog.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        // Dismissing the dialog without a choice still answers the
                                        // page, otherwise its file input would keep waiting.
                                        filePathCallback.onReceiveValue(null);
                                    }
                                }).create().show();

                    }else if(acceptType.startsWith("video"))
                    {
                        uploadMessageForAndroid5 = filePathCallback;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("video/*");
                        activity.startActivityForResult(Intent.createChooser(i, "File Browser"), 65534);
                    }else {
                        uploadMessageForAndroid5 = filePathCallback;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("*/*");
                        activity.startActivityForResult(Intent.createChooser(i, "File Browser"), 65534);
                    }
                }else {
                    uploadMessageForAndroid5 = filePathCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    activity.startActivityForResult(Intent.createChooser(i, "File Browser"), 65534);
                }
            }
        }
    }

    /**
     * Returning true for every request stops the WebView from loading any navigation, so links
     * clicked in the page go nowhere.
     */
    private class NavigationBlocker extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return true;
        }
    }

    /**
     * Single-shot listener: the first fix is sent to the page and then updates are removed.
     */
    private class LocationHelper2 implements LocationListener {
        @Override
        public void onLocationChanged(final Location location) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Longitude comes first, e.g. a fix at longitude 116.4 and latitude 39.9 gives
                    // hollyGetLocation('116.4','39.9').
                    loadUrl("javascript:hollyGetLocation('" + location.getLongitude() + "','" + location.getLatitude() + "')");
                    stopLocationUpdates();
                }
            });
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * Posted through the handler after 60 seconds; it ends the recording just as a page stop would
     * and then clears its own field.
     */
    private class TimeoutTask implements Runnable {
        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    timeoutTask = null;
                    loadUrl("javascript:hollyRecordStop()");
                    uploadRecording();
                }
            });

        }
    }

    /**
     * Methods run on the WebView's JavaScript bridge thread, not the UI thread, which is why every
     * page call here is posted.
     */
    private class JsBridge {
        @JavascriptInterface
        public void recordStart() {
            if (!WebViewUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                postLoadUrl("javascript:hollyGetLocationFailed('没有录音权限')");
                return;
            }

            if (!WebViewUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                postLoadUrl("javascript:hollyGetLocationFailed('没有写入权限')");
                return;
            }

            // Recording writes to external storage, so it only starts when that storage is
            // mounted.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                try {
                    audioRecorder.start();
                }catch (Exception ex){
                    // If start throws, the recorder is released and the page gets a failure
                    // message instead.
                    audioRecorder.release();
                    postLoadUrl("javascript:hollyGetLocationFailed('没有录音权限')");
                }
            }else {
                postLoadUrl("javascript:hollyGetLocationFailed('当前暂无内存卡')");
            }

        }

        @JavascriptInterface
        public void recordStop() {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:hollyRecordStop()");
                    // With no pending timeout there is no recording, so only the page notice is
                    // sent and nothing is uploaded.
                    if (timeoutTask != null) {
                        handler.removeCallbacks(timeoutTask);
                        uploadRecording();
                    }
                }
            });
        }

        @JavascriptInterface
        public void recordCancel() {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:hollyRecordCancel()");
                    if (timeoutTask != null) {
                        handler.removeCallbacks(timeoutTask);
                        // Cancelling removes the timeout and discards the recording, so nothing is
                        // uploaded.
                        audioRecorder.discard();
                    }
                }
            });
        }

        @JavascriptInterface
        public void getLocation() {
            List<String> providers = locationManager.getProviders(true);
            String provider;
            // The network provider is preferred over GPS when both are enabled; with neither, the
            // page is told at once.
            if (providers.contains("network")) {
                provider = "network";
            } else if (providers.contains("gps")) {
                provider = "gps";
            } else {
                postLoadUrl("javascript:hollyGetLocationFailed('没有可用的位置提供器')");
                return;
            }

            if (!WebViewUtils.hasPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                postLoadUrl("javascript:hollyGetLocationFailed('没有定位权限')");
            } else {
                try {
                    // A minimum time and distance of zero deliver the first available fix, after
                    // which the listener removes itself.
                    locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
                }catch (Exception ex){
                    postLoadUrl("javascript:hollyGetLocationFailed('定位失败,可能没有定位权限')");
                }
            }
        }
    }

    private void stopLocationUpdates() {
        // Removal is skipped without both location permissions or after release has nulled the
        // manager.
        if (WebViewUtils.hasPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}) && locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Lets bridge methods on background threads send results to the page on the UI thread.
     */
    private void postLoadUrl(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl(url);
            }
        });
    }

    private void uploadRecording() {
        // The output path is read before release, so the finished file can still be uploaded after
        // the recorder is freed.
        String filename = audioRecorder.getOutputPath();
        audioRecorder.release();
        VoiceUploader.getInstance().uploadFile("https://im.voice-upload.example/open_platform/uploadVoiceFile", filename, new VoiceUploader.UploadCallback() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onSuccess(final String response) {
                // Upload callbacks are not assumed to be on the UI thread, so the result is handed
                // to the handler before loadUrl.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("Succeed")) {
                                Map<String, String> map = new HashMap<>();
                                // getString throws when a key is missing, which lands in the
                                // JSONException branch and reports an upload failure.
                                map.put("VoiceUrl", TextUtils.isEmpty(jsonObject.getString("VoiceUrl")) ? "" : jsonObject.getString("VoiceUrl"));
                                map.put("VoiceTimelength", TextUtils.isEmpty(jsonObject.getString("VoiceTimelength")) ? "" : jsonObject.getString("VoiceTimelength"));
                                // The map holds only the two fields, e.g. {"VoiceUrl":"a'b"}
                                // becomes {"VoiceUrl":"a\'b"} inside the single-quoted argument.
                                new JSONObject(map).toString();
                                // 转义单引号，防止服务端数据跳出 JS 字符串
                                loadUrl("javascript:hollyRecordUpload('" + new JSONObject(map).toString().replace("'", "\\'") + "')");
                            } else {
                                loadUrl("javascript:hollyRecordFailed('上传失败')");
                            }
                        } catch (JSONException e) {
                            loadUrl("javascript:hollyRecordFailed('上传失败')");
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                // Network or server failure gets the same page message as a response with Succeed
                // false.
                handler.post(new Runnable() { @Override public void run() {
                    loadUrl("javascript:hollyRecordFailed('上传失败')");
                }});
            }
        });
    }

}
