/*
 * Interprets in-app URLs sent from a web page and turns each host into an app action: sharing to a
 * channel, copying, publishing, collecting or reporting network status. parseUrl must run first:
 * it sets uri and host, and for the broker host it also fills scheme, use, data and callbackJS
 * from the query. handleUrl dispatches on host, and several actions hand a JavaScript callback
 * back through UrlActionListener, either at once or later via onToggled. Publish stores
 * activityKey and keyWords, which openImageSelector reads later along with hostId and hostName
 * from the last parsed uri; permission results return through onRequestPermissionsResult.
 */
package com.meldadex.code.webview;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.ImageSelectorActivity;
import com.meldadex.code.activity.fragment.dialog.ChooseAlbumToAddDialog;
import com.meldadex.code.entity.ImageSelectComplete;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.FavoriteToggle;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Web与app进行交互url的处理类
 */
public class WebUrlHandler implements FavoriteToggle.ToggleCallback {

    /**
     * Tags taken from #...# pairs in the publish key; cleared on each publish and copied into the
     * image selector request.
     */
    private ArrayList<String> keyWords;
    protected BaseActivity activity;
    protected int requestCode;
    protected Uri uri;
    protected String host;

    private String scheme;
    private String useType;
    protected String data;
    /**
     * Shared by broker parsing, the network status host and the collect host; each one overwrites
     * it, so onToggled sends whatever was set last.
     */
    public String callbackJs;
    /**
     * Set on publish: the raw key, or the text inside the last 『...』 pair when one is present;
     * null when the key parameter is absent.
     */
    private String activityKey;

    /**
     * Optional; when it is null, JS callbacks and publish notifications are skipped.
     */
    private UrlActionListener listener;

    public interface UrlActionListener {
        void onPublish(String from);

        void onJsCallback(String scriptJs);
    }

    public WebUrlHandler(BaseActivity activity, int requestCode) {
        keyWords = new ArrayList<>();
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public String getScheme() {
        return scheme;
    }

    public String getUseType() {
        return useType;
    }

    public String getData() {
        return data;
    }

    public String getCallbackJs() {
        return callbackJs;
    }

    public void setListener(UrlActionListener listener) {
        this.listener = listener;
    }

    /**
     * 解析url
     *
     * @param url
     */
    public void parseUrl(String url) {
        // Replaces the uri and host left by the previous call, so every later read sees only the
        // latest URL.
        uri = Uri.parse(url);
        if (uri != null) {
            host = uri.getHost();
        }
        //如果是app给web提供信息，解析参数
        if (isBrokerHost()) {
            parseParams();
        }
    }


    public Uri getUri() {
        return uri;
    }

    public boolean isBrokerHost() {
        if (host.equals("broker")) {
            return true;
        }
        return false;
    }

    public boolean isBuyBrandEquityHost() {
        if (host.equals("buy-brand-equity")) {
            return true;
        }
        return false;
    }

    /**
     * Reads the broker query into fields; a parameter absent from the URL becomes null and
     * replaces any value from an earlier broker URL.
     */
    public void parseParams() {
        scheme = uri.getQueryParameter("scheme");
        useType = uri.getQueryParameter("use");
        data = uri.getQueryParameter("data");
        callbackJs = uri.getQueryParameter("callbackJS");
    }

    /**
     * 处理js通知的内部url
     *
     * @param url
     * @return
     */
    public boolean handleUrl(String url) {
        // Returns true for every host listed below and false for any other host.
        parseUrl(url);
        boolean ignoreUrl = false;
        switch (host) {
            case "broker":
                ignoreUrl = true;
                break;
            case "onNetworkStatusChange"://获取网络状态接口
                // The parameter here is named callBack, unlike callbackJS elsewhere; the reply
                // passes "1" when the network is available and "0" otherwise.
                String callback = uri.getQueryParameter("callBack");
                boolean netWorkState = NetworkUtils.isNetworkAvailable(activity);
                callbackJs = JsInvoker.getInstance().buildCallWithString(
                        callback, netWorkState ? "1" : "0");
                if (listener != null)
                    listener.onJsCallback(callbackJs);
                ignoreUrl = true;
                break;
            case "publish":
                activityKey = uri.getQueryParameter("key");
                String key = activityKey == null ? "" : activityKey;
                // The last 『...』 pair wins, with its brackets stripped; for example, key
                // "『Summer』#cat# #dog#" gives activityKey "Summer", and without any pair
                // activityKey stays the whole key.
                Pattern activityKeyPattern = Pattern.compile("『[^『』]+』");
                Matcher matcher = activityKeyPattern.matcher(key);
                while (matcher.find()) {
                    String theGroup = matcher.group();
                    activityKey = theGroup.substring(1, theGroup.length() - 1);
                }
                // Lazy match between single # marks that excludes the bracket characters: the
                // example key yields keyWords [cat, dog], while "#cat#dog#" yields only cat
                // because the closing # is consumed.
                Pattern tagPattern = Pattern.compile("#([^「」『』#]+?)#");
                Matcher m = tagPattern.matcher(key); // the #tags# of the whole key, as the publish screen reads them
                keyWords.clear();
                while (m.find()) {
                    String theGroup = m.group();
                    keyWords.add(theGroup.substring(1, theGroup.length() - 1));
                }
                // Logged-out users are sent to the login route and onPublish is not called, though
                // the key and tags above are still stored.
                if (!LoginManager.getInstance().isLoggedIn(activity)) {
                    Router.getInstance().open(activity, "meldadex://login", null);
                } else {
                    if (listener != null) {
                        listener.onPublish(activityKey);
                    }
                }
                ignoreUrl = true;
                break;
            case "share-weixin":
                // Shares only when the permission is already granted; otherwise a request is
                // started and this URL is dropped, so the page must send it again after the grant.
                if (requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String weixinTile = uri.getQueryParameter("title");
                    String weixinContent = uri.getQueryParameter("content");
                    String weixinUrl = uri.getQueryParameter("url");
                    String weixinPic = uri.getQueryParameter("icon");
                    ShareExecutor.share(ShareRequestFactory.createWechatRequest(activity, weixinTile, weixinContent,
                            weixinUrl, weixinPic));
                }
                ignoreUrl = true;
                break;
            case "share-pengyouquan":
                if (requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String pengyouquanTitle = uri.getQueryParameter("title");
                    String pengyouquanUrl = uri.getQueryParameter("url");
                    // Moments sharing sends empty content and uses only title, url and icon.
                    String pengyouquanContent = "";
                    String pengyouquanPic = uri.getQueryParameter("icon");
                    ShareExecutor.share(ShareRequestFactory.createMomentsRequest(activity, pengyouquanTitle,
                            pengyouquanContent, pengyouquanUrl, pengyouquanPic));
                }
                ignoreUrl = true;
                break;
            case "share-sms":
                String smsContent = uri.getQueryParameter("content");
                StringUtils.sendSms(activity, null, smsContent);
                ignoreUrl = true;
                break;
            case "share-qq":
                if (requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String qqTitle = uri.getQueryParameter("title");
                    String qqContent = uri.getQueryParameter("content");
                    String qqUrl = uri.getQueryParameter("url");
                    String qqPic = uri.getQueryParameter("icon");
                    ShareExecutor.share(ShareRequestFactory.createQqRequest(activity, qqTitle, qqContent, qqUrl, qqPic));
                }
                ignoreUrl = true;
                break;
            case "share-qqspace"://qq空间
                if (requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String qqZoneTitle = uri.getQueryParameter("title");
                    String qqZoneContent = uri.getQueryParameter("content");
                    // A missing or empty content is replaced by a single space before the request
                    // is built.
                    if (TextUtils.isEmpty(qqZoneContent)) {
                        qqZoneContent = " ";
                    }
                    String qqZoneUrl = uri.getQueryParameter("url");
                    String qqZonePic = uri.getQueryParameter("icon");
                    ShareExecutor.share(ShareRequestFactory.createQzoneRequest(activity, qqZoneTitle, qqZoneContent,
                            qqZoneUrl, qqZonePic));
                }
                ignoreUrl = true;
                break;
            case "share-weibo":
                if (requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Only the content comes from the URL; the title is empty and the image is
                    // fixed.
                    String weiboContent = uri.getQueryParameter("content");
                    String weiboImageUrl = "https://r.cdn.example/logo/logo2.png";//客户端分享微博的图片使用logo固定图片
                    String weiboTitle = "";
                    ShareExecutor.share(ShareRequestFactory.createSinaRequest(activity, weiboTitle, weiboContent,
                            weiboImageUrl));
                }
                ignoreUrl = true;
                break;
            case "share-copy":
                // Copies the url parameter, not any content; the toast shows only when the
                // clipboard service is found, yet the URL counts as handled either way.
                ClipboardManager clipManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipManager != null) {
                    ClipData clip = ClipData.newPlainText("text", uri.getQueryParameter("url"));
                    clipManager.setPrimaryClip(clip);
                    Toast.makeText(activity, activity.getString(R.string.tip_copy_to_clipboard),
                            Toast.LENGTH_SHORT).show();
                }
                ignoreUrl = true;
                break;
            case "collect":
                //收藏
                String objectId = uri.getQueryParameter("objectId");
                // A missing or non-numeric objectType makes parseInt throw NumberFormatException
                // before the callback is registered or the dialog is shown.
                int type = Integer.parseInt(uri.getQueryParameter("objectType"));
                callbackJs = uri.getQueryParameter("callbackJS");
                // The script is built now and kept in callbackJs until onToggled forwards it.
                callbackJs = JsInvoker.getInstance().buildScript(callbackJs);
                // Registers this handler on the shared FavoriteToggle instance; clearCallback
                // removes it again.
                FavoriteToggle.getInstance().setCallback(this);
                ChooseAlbumToAddDialog.showFromActivity(activity, type, objectId, 1);
                ignoreUrl = true;
                break;
            default:
                break;
        }
        return ignoreUrl;
    }

    @Override
    public void onToggled(int nowCollected) {
        // Ignores nowCollected and forwards the stored script unchanged, so the page gets no
        // collected state from this call.
        if (listener != null) {
            listener.onJsCallback(callbackJs);
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it asks with request
     * code 500, first through an explanation dialog when the platform says a rationale should be
     * shown, and returns false so the caller skips its action.
     */
    public boolean requestStoragePermission(final String permission) {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // The button labelled app_ok is set as the negative button and starts the request; the
            // app_cancel button only closes the dialog.
            new android.support.v7.app.AlertDialog.Builder(activity).setMessage(R.string.tip_storage_permission_request_ask_confirm)
                    .setNegativeButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, 500);
                        }
                    }).setPositiveButton(R.string.app_cancel, null).show();
        } else {
            // Ask for permission
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    500);
        }
        return false;
    }


    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as for an interrupted request, is ignored.
        if (grantResults.length > 0) {
            switch (requestCode) {
                // Code 10 opens the image selector whether or not the permission was granted,
                // passing the outcome as hasPermissions.
                case 10:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openImageSelector(true);
                    } else {
                        openImageSelector(false);
                    }
                    break;
                case 500:
                    // Code 500 only shows a toast on grant; the share that was dropped earlier is
                    // not retried.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        activity.showToastById(R.string.permission_granted_can_share_now);
                    }
                    break;
            }
        }
    }

    /**
     * 打开选图页面
     *
     * @param isSupport
     */
    public void openImageSelector(boolean isSupport) {
        // Relies on activityKey and keyWords from the last publish URL and on uri from the last
        // parsed URL, so parseUrl must have run before this is called.
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        ImageSelectComplete imageSelectComplete = new ImageSelectComplete();
        imageSelectComplete.hasPermissions = isSupport;
        imageSelectComplete.isActive = false;
        imageSelectComplete.activityKey = activityKey;
        // keyWords is left unset on the request when no tags were found.
        if (keyWords.size() > 0) {
            String[] tmpArray = new String[keyWords.size()];
            imageSelectComplete.keyWords = keyWords.toArray(tmpArray);
        }
        imageSelectComplete.hostId = uri.getQueryParameter("hostId");
        imageSelectComplete.hostName = uri.getQueryParameter("hostName");
        imageSelectComplete.extraTags = false;
        intent.putExtra("picPaths", imageSelectComplete);
        activity.startActivity(intent);
    }

    /**
     * 清除收藏回调
     */
    public void clearCallback() {
        // Clears the shared FavoriteToggle callback only when callbackJs is non-empty; it sets
        // null without checking that this handler is the one registered.
        if (!TextUtils.isEmpty(callbackJs)) {
            FavoriteToggle.getInstance().setCallback(null);
        }
    }
}
