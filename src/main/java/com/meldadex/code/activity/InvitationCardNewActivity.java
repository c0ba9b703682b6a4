/*
 * Lets the user build an invitation card shown in a web page, pick a card style from a horizontal
 * gallery, edit the card text in a separate screen, and share a snapshot of the page to a social
 * platform. Styles are fetched from the server first, and the first style is selected before the
 * card page is loaded with the login name and order parameters. The page reports back through URLs
 * with custom hosts, caught in shouldOverrideUrl: one opens the editor, whose result is pushed
 * back into the page by JavaScript calls, and the other supplies share data and reveals the share
 * bar. Sharing draws the web view into a bitmap, saves it on a worker thread, and posts the saved
 * path to shareHandler, which shares it on the main thread to the platform held in shareTarget.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.InvitationDialog;
import com.meldadex.code.adapter.GalleryAdapter;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.InvitationStyle;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.ImageHelper;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.view.OverScrollView;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Assigns the inherited webView and title fields, and receives share outcomes as a
 * ShareExecutor.ShareListener.
 */
public class InvitationCardNewActivity extends CommonWebViewActivity
        implements ShareExecutor.ShareListener {

    /**
     * Empty by default, so loadInvitationPage adds no orderType parameter unless the launching
     * intent supplies one.
     */
    private String                  subscribeType = "";
    private String                  subscribeDate;
    private String                  subscribeId;
    private String                  hostId;
    /**
     * Null until styles arrive, then the first style's id, then whichever gallery item was tapped;
     * it is sent to the page by changeView and submitStyle, passed to the editor, and used as the
     * saved snapshot's name prefix.
     */
    private String                  styleId       = null;
    private RecyclerView            galleryView;
    private RepeatLoadingView       loadingView;
    private ArrayList<InvitationStyle> styles;
    private GalleryAdapter          styleAdapter;
    /**
     * Holds the most recent snapshot drawn by captureAndShare; each capture replaces it.
     */
    private Bitmap                  cardBitmap    = null;
    private ImageHelper             imageHelper;
    /**
     * Platform codes stored in shareTarget and matched in shareToPlatform's switch; ShareQQ is 0,
     * which is also shareTarget's value before any button is tapped.
     */
    private static final int        ShareWeiXin                       = 1;
    private static final int ShareFriends = 2;
    private static final int ShareQQ = 0;
    private static final int           ShareWeiBo               = 3;
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there;
     * msg.obj is the path returned by ImageUtils.saveBitmapAsJpeg, and the target is read from
     * shareTarget when the message arrives, not when the capture started.
     */
    Handler                          shareHandler                    = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url = (String) msg.obj;
            shareToPlatform(shareTarget, url);
        }

    };

    private TextView                  wechatButton;
    private TextView                  qqButton;
    private TextView                  weiboButton;
    private TextView                  momentsButton;
    /**
     * Set by onClick immediately before requestSharePermission and read later by shareHandler.
     */
    private int shareTarget;
    private RelativeLayout            cardDetail;
    private LinearLayout shareLayout;
    private OverScrollView scrollView;

    //分享数据
    private String picUrl;
    /**
     * Like picUrl, these are filled by parseShareData from a broker URL and kept across activity
     * recreation by onSaveInstanceState and onRestoreInstanceState.
     */
    private String description;
    private String shareTitle;
    private String shareUrl;

    /**
     * Created once on first show and reused for later shows.
     */
    private InvitationDialog    invitationDialog;

    private ImageView           backButton;
    private ImageView           infoButton;

    /**
     * Intent parameters are read before loadStyles, because loadInvitationPage, which runs after
     * the styles arrive, appends them to the page URL; the web view delegates its page and URL
     * callbacks to this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_card_new);
        readIntentParams();

        TextView spareView = (TextView) findViewById(R.id.header_right_txt);
        title = getString(R.string.make_invitation);
        TextView titleView = (TextView) findViewById(R.id.header_txt_title);
        titleView.setText(title);
        infoButton = (ImageView) findViewById(R.id.header_info);
        backButton = (ImageView) findViewById(R.id.header_left_back);
        wechatButton = (TextView) findViewById(R.id.card_share_to_wechat);
        qqButton = (TextView) findViewById(R.id.card_share_to_qq);
        weiboButton = (TextView) findViewById(R.id.card_share_to_weibo);
        momentsButton = (TextView) findViewById(R.id.card_share_to_wechat_moments);
        galleryView = (RecyclerView) findViewById(R.id.gallery_view);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        webView = (CustomizationWebView) findViewById(R.id.invite_webview);
        cardDetail = (RelativeLayout) findViewById(R.id.card_detail);
        shareLayout = (LinearLayout) findViewById(R.id.card_share_layout);
        scrollView = (OverScrollView) findViewById(R.id.over_scroll_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryView.setLayoutManager(layoutManager);
        styleAdapter = new GalleryAdapter(this);
        galleryView.setAdapter(styleAdapter);

        ViewUtils.setGone(false, infoButton);
        spareView.setText("");
        backButton.setOnClickListener(this);
        spareView.setOnClickListener(this);
        webView.setWebViewClientDelegate(this);
        infoButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        momentsButton.setOnClickListener(this);
        // Routes URL overrides from the web view to shouldOverrideUrl below.
        webView.setShouldOverride(this);

        // The position indexes styles, the same list handed to the adapter in loadStyles; a tap
        // only switches the style inside the loaded page through changeView, without reloading it.
        styleAdapter.setListener(new GalleryAdapter.OnItemSelectListener() {

            @Override
            public void onItemSelected(View view, int position) {
                styleId = styles.get(position).id;
                refreshStyleView();
            }
        });

        loadingView.startLoading();
        loadStyles();

        // The "isShow" flag in the "Invitation" preferences makes the help dialog open by itself
        // only on the first launch; the info button can open it again at any time.
        PrefsStore prefsStore = new PrefsStore(this, "Invitation");
        if (!prefsStore.getBoolean("isShow")) {
            showInvitationDialog();
            prefsStore.setBoolean("isShow", true);
        }
        // Only QQ and Weibo are checked; the two WeChat buttons stay visible whether or not that
        // client is installed.
        hideIfNotInstalled(QQ.NAME, qqButton);
        hideIfNotInstalled(SinaWeibo.NAME, weiboButton);

    }

    /**
     * Hides the button when ShareSDK reports that the platform's client app is not valid on this
     * device.
     */
    private void hideIfNotInstalled(String clientName, TextView button) {
        Platform platform = ShareSDK.getPlatform(clientName);
        if (!platform.isClientValid()) {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Extras take precedence and use the keys subscribeType and subscribeId, while a launching URI
     * uses the query keys orderType and orderId; extras lacking these keys set the fields to null,
     * and with neither source the defaults stay ("" and null).
     */
    private void readIntentParams() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            subscribeType = bundle.getString("subscribeType");
            subscribeId = bundle.getString("subscribeId");
        } else {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            subscribeId = uri.getQueryParameter("orderId");
            subscribeType = uri.getQueryParameter("orderType");
        }
    }

    public void loadStyles() {
        String url = ServerConfig.getInstance().getApiUrl()
                + "config/invitationSpecialStyles";
        // Posts to the style endpoint with no parameters; on error, the loading view is hidden and
        // the server message is shown as a toast.
        ApiClient.postOnMainThread(url, null, null, null,
                new ApiClient.ResultCallback() {
                    @Override
                    public void onError(int status, String msg) {
                        loadingView.hideLoading();
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(Object resp) {
                        loadingView.hideLoading();
                        // A null response leaves styles unset, so the card page is never loaded.
                        if (resp == null)
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(resp.toString());
                            // optJSONArray gives null when "styles" is missing; the following
                            // toString then throws, the catch below prints it, and nothing is
                            // shown.
                            JSONArray jsonArray = jsonObject.optJSONArray("styles");
                            Gson gson = GsonHelper.getInstance().gson;
                            styles = gson.fromJson(jsonArray.toString(),new
                                    TypeToken<ArrayList<InvitationStyle>>() {}.getType());
                            if (styles != null && styles.size() > 0) {
                                // Marking the first style selected before the adapter gets the
                                // list keeps the gallery highlight in step with styleId, set from
                                // the same item below.
                                styles.get(0).isSelected = true;
                                styleAdapter.addStyles(styles);
                            }

                            if (styles != null && styles.size() > 0) {
                                styleId = styles.get(0).id;
                                // The card page is loaded only when at least one style exists.
                                loadInvitationPage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Each share button records its target and then goes through the storage permission check; the
     * header right text is registered as a listener but has no case here, so taps on it do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back:
                finish();
                break;
            case R.id.card_share_to_wechat:
                shareTarget = ShareWeiXin;
                requestSharePermission();

                break;
            case R.id.card_share_to_wechat_moments:
                shareTarget = ShareFriends;
                requestSharePermission();

                break;
            case R.id.card_share_to_qq:
                shareTarget = ShareQQ;
                requestSharePermission();

                break;
            case R.id.card_share_to_weibo:
                shareTarget = ShareWeiBo;
                requestSharePermission();

                break;
            case R.id.header_info:
                showInvitationDialog();
                break;
        }
    }

    private void showInvitationDialog() {
        if (invitationDialog == null) {
            invitationDialog = InvitationDialog.newInstance();
        }
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved.
        getSupportFragmentManager().beginTransaction().add(invitationDialog, "invitationDialog").commitAllowingStateLoss();
    }

    /**
     * Logs a statistics event and tells the page which style is being sent before sharing; the
     * switch maps each target code to its ShareSDK platform name, and any exception from building
     * or sending the request is printed and the share skipped, while an unknown code does nothing.
     */
    private void shareToPlatform(final int target, String cardImageUrl) {
        StatisticsManager.getInstance().trackEventWithValue(InvitationCardNewActivity.this,
                "SendCardInvitation",
                target == 1 ?  "QQ" : "微信好友");
        submitSelectedStyle();
        switch (target) {
            case ShareWeiBo:
                try {
                    ShareExecutor.shareWithCallback(ShareRequestFactory.createImageRequest(this, SinaWeibo.NAME,
                            cardImageUrl), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ShareQQ:
                try {
                    ShareExecutor.shareWithCallback(ShareRequestFactory.createImageRequest(this, QQ.NAME,
                            cardImageUrl), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ShareWeiXin:
                try {
                    ShareExecutor.shareWithCallback(ShareRequestFactory.createImageRequest(this, Wechat.NAME,
                            cardImageUrl), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ShareFriends:
                try {
                    ShareExecutor.shareWithCallback(ShareRequestFactory.createImageRequest(this, WechatMoments.NAME,
                            cardImageUrl), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the editor started in handleUri; a cancelled or empty result leaves
        // the page unchanged.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
            editName = data.getStringExtra("name");
            editTitle = data.getStringExtra("title");
            subscribeDate = data.getStringExtra("subscribeDate");
            address1 = data.getStringExtra("address1");
            address2 = data.getStringExtra("address2");
            hostId = data.getStringExtra("id");
            // Name, title and both address lines are encoded with StringUtils.encode, but date and
            // hostId go in as is; a hostId of the literal text "null" becomes "". The map is
            // turned into JSON and handed to the page through changeData.
            Map<String, String> dataMap = new HashMap<>(6);
            dataMap.put("name", StringUtils.encode(editName));
            dataMap.put("title", StringUtils.encode(editTitle));
            dataMap.put("date", subscribeDate);
            dataMap.put("address1", StringUtils.encode(address1));
            dataMap.put("address2", StringUtils.encode(address2));
            if ("null".equals(hostId)) {
                hostId = "";
            }
            dataMap.put("hostId", hostId);
            sendCardData(new Gson().toJson(dataMap));
        }
    }

    /**
     * The first parameter must begin with "?" for the later "&" parameters. When no login name
     * exists, the first order parameter begins with "?".
     */
    private void loadInvitationPage() {
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClientDelegate(this);
        StringBuilder urlHome = new StringBuilder();
        // The base address is the invitationSpecial link from LinksCache; the login name is
        // appended as is, so it opens the query string with "?" whenever present.
        urlHome.append(LinksCache.getInstance().loadUrls(InvitationCardNewActivity.this).invitationSpecial);
        if(LoginManager.getInstance().loadLoginInfo(InvitationCardNewActivity.this)!=null&&!StringUtils.isEmpty(LoginManager.getInstance().loadLoginInfo(InvitationCardNewActivity.this).name)){
            urlHome.append("?name=").append(LoginManager.getInstance().loadLoginInfo(InvitationCardNewActivity.this).name);
        }

        if(!StringUtils.isEmpty(subscribeType)){
            // Each order parameter uses "?" only when the URL holds none yet. Example: base B, no
            // login name, type "A", id "7" gives B?orderType=A&orderId=7; with login name "bob" it
            // gives B?name=bob&orderType=A&orderId=7.
            urlHome.append(urlHome.indexOf("?") < 0 ? "?" : "&").append("orderType=").append(subscribeType);
        }
        if(!StringUtils.isEmpty(subscribeId)){
            urlHome.append(urlHome.indexOf("?") < 0 ? "?" : "&").append("orderId=").append(subscribeId);
        }

        webView.loadUrl(urlHome.toString());
    }

    @Override
    public void onPageLoaded(WebView view, String url, boolean success) {
        super.onPageLoaded(view, url, success);
        // The loading view is hidden whether or not the page loaded, and the scroll view returns
        // to its start for the new page.
        loadingView.hideLoading();
        scrollView.resetScroll();

    }

    /**
     * Builds a JavaScript call with JsInvoker and runs it through loadUrl, so the page must define
     * changeView; sendCardData and submitStyle below work the same way.
     */
    private void refreshStyleView() {
        String call = JsInvoker.getInstance().buildCallWithString("changeView", styleId);
        webView.loadUrl(call);
    }

    private void sendCardData(String data) {
        String call = JsInvoker.getInstance().buildCallWithString("changeData", data);
        webView.loadUrl(call);
    }

    private void submitSelectedStyle() {
        String call = JsInvoker.getInstance().buildCallWithString("submitStyle", styleId);
        webView.loadUrl(call);
    }

    /**
     * Last values returned by the editor in onActivityResult.
     */
    private String editName;
    private String editTitle;
    private String address1;
    private String address2;

    /**
     * URLs whose host is "invitation-special-edit" or "broker" are consumed here and never loaded;
     * other non-empty URLs go to the superclass, and an empty URL is reported as not handled.
     */
    @Override
    public boolean shouldOverrideUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if ("invitation-special-edit".equals(host)
                    || "broker".equals(host)) {
                handleUri(uri);
                return true;
            }
            return super.shouldOverrideUrl(url);
        }
        return false;
    }

    public void handleUri(final Uri uri) {
        // Focus is moved to the card container before handling the URL.
        cardDetail.requestFocus();
        cardDetail.setFocusable(true);
        cardDetail.setFocusableInTouchMode(true);
        // runOnUiThread runs the work immediately when already on the main thread and queues it
        // otherwise, since it starts an activity and changes views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String host = uri.getHost();
                if ("invitation-special-edit".equals(host)) {
                    Intent intent = new Intent(InvitationCardNewActivity.this, EditInvitationCardActivity.class);
                    // The data parameter holds JSON; each known key is copied into the extra of
                    // the same name and absent keys are left out. Malformed JSON is printed and
                    // the editor still opens with only styleId. The editor's result returns the
                    // date as "subscribeDate" and the host id as "id".
                    if (!StringUtils.isEmpty(uri.getQueryParameter("data"))) {
                        try {
                            String text = Uri.decode(uri.getQueryParameter("data"));
                            JSONObject jsonObject = new JSONObject(text);
                            if (jsonObject.has("name")) {
                                intent.putExtra("name", jsonObject.getString("name"));
                            }
                            if (jsonObject.has("title")) {
                                intent.putExtra("title", jsonObject.getString("title"));
                            }
                            if (jsonObject.has("date")) {
                                intent.putExtra("date", jsonObject.getString("date"));
                            }
                            if (jsonObject.has("address1")) {
                                intent.putExtra("address1", jsonObject.getString("address1"));
                            }
                            if (jsonObject.has("hostId")) {
                                intent.putExtra("hostId", jsonObject.getString("hostId"));
                            }
                            if (jsonObject.has("address2")) {
                                intent.putExtra("address2", jsonObject.getString("address2"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    intent.putExtra("styleId", styleId);
                    // Code 10 is matched in onActivityResult to receive the edited values.
                    startActivityForResult(intent, 10);
                } else if ("broker".equals(host)) {
                    // The share bar is shown only when share data is present; without it, the bar
                    // keeps its current visibility.
                    if (!StringUtils.isEmpty(uri.getQueryParameter("data"))) {
                        parseShareData(uri.getQueryParameter("data"));
                        ViewUtils.setGone(false,shareLayout);
                    }
                }
            }
        });
    }

    /**
     * Each present key is URL-decoded into its field, and missing keys keep the previous value;
     * invalid JSON leaves all four fields unchanged.
     */
    private void parseShareData(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("sPicUrl")) {
                picUrl = Uri.decode(jsonObject.getString("sPicUrl"));
            }
            if (jsonObject.has("description")) {
                description = Uri.decode(jsonObject.getString("description"));
            }
            if (jsonObject.has("title")) {
                shareTitle = Uri.decode(jsonObject.getString("title"));
            }
            if (jsonObject.has("shareUrl")) {
                shareUrl = Uri.decode(jsonObject.getString("shareUrl"));
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // InvitationStyle must be Parcelable for this call; the snapshot bitmap and the editor
        // values are not saved.
        outState.putParcelableArrayList("data", styles);
        outState.putString("orderType", subscribeType);
        outState.putString("orderId", subscribeId);
        outState.putString("sPicUrl", picUrl);
        outState.putString("description", description);
        outState.putString("title", shareTitle);
        outState.putString("shareUrl", shareUrl);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        styles = savedInstanceState.getParcelableArrayList("data");
        subscribeType = savedInstanceState.getString("orderType");
        subscribeId = savedInstanceState.getString("orderId");
        // After recreation the selection falls back to the first style, even if another one was
        // chosen before.
        if (styles != null && styles.size() > 0) {
            styleId = styles.get(0).id;
        }
        picUrl = savedInstanceState.getString("sPicUrl");
        description = savedInstanceState.getString("description");
        shareTitle = savedInstanceState.getString("title");
        shareUrl = savedInstanceState.getString("shareUrl");
    }

    /**
     * On Android 6.0 and later without storage write permission, both branches make the same
     * request with code 10 and the method returns without capturing; capture runs at once only
     * when permission is already held or on older versions. The ImageHelper is created here,
     * before ShareBitmapTask uses it.
     */
    public void requestSharePermission() {
        if (imageHelper == null) {
            imageHelper = new ImageHelper(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                }
            } else {
                captureAndShare();
            }
        } else {
            captureAndShare();
        }
    }

    private void captureAndShare(){
        // capturePicture records the page's whole content, not just the visible area, and drawing
        // it happens on the main thread.
        Picture picture = webView.capturePicture();
        // ARGB_8888 uses four bytes per pixel, so a 1080 by 3000 picture takes about 13 MB; a zero
        // width or height makes createBitmap throw IllegalArgumentException.
        cardBitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cardBitmap);
        picture.draw(canvas);
        new Thread(new ShareBitmapTask(cardBitmap)).start();
    }

    /**
     * A null platform name is ignored; otherwise a success event is logged with that name, and a
     * name ending in the given suffix also triggers saveTaskRedPacket("5").
     */
    @Override
    public void onShareComplete(String s) {
        if (s == null) {
            return;
        }
        StatisticsManager.getInstance().trackEventWithValue(this,
                "SendCardInvitation_Success",
                s);
        if (s.endsWith("快照")) {
            ShareRequests.saveTaskRedPacket("5");
        }
    }

    /**
     * Share errors and cancellations are ignored.
     */
    @Override
    public void onShareError(String s, Throwable throwable) {

    }

    @Override
    public void onShareCanceled(String s) {

    }

    // Saves the captured card off the main thread and hands the saved path to shareHandler
    private class ShareBitmapTask implements Runnable {

        private final Bitmap bitmap;

        public ShareBitmapTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // imageHelper is already set because requestSharePermission creates it before any
            // capture, and processBitmap's result is what gets saved as JPEG under the name
            // styleId + "new".
            Bitmap bitmapEx = imageHelper.processBitmap(bitmap);
            String url = ImageUtils.saveBitmapAsJpeg(InvitationCardNewActivity.this, styleId+"new", bitmapEx);
            Message msg = new Message();
            msg.obj = url;
            // Sending through shareHandler moves the saved path back to the main thread for
            // sharing.
            shareHandler.sendMessage(msg);
        }
    }
}
