/*
 * Hosts a CustomizationWebView and turns links in its custom scheme into native actions. initView
 * registers this fragment as the view's URL handler and page-load delegate; shouldOverrideUrl then
 * reads each link's host as the action and its query as arguments, running sharing, SMS, the
 * collect dialog, a broker hook or a network check. Results go back to the page as JavaScript
 * built by JsInvoker, only for names that pass isCallbackName.
 */
package com.meldadex.code.base.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.fragment.dialog.ChooseAlbumToAddDialog;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareParamsWrapperFactory;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.FavoriteToggle;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.view.CustomizationWebView;

import org.json.JSONObject;

/**
 * WebView页面基类，拦截yhouse://链接处理分享、收藏、网络检测等
 *
 */
public abstract class BaseWebViewFragment extends BaseFragment implements FavoriteToggle.ToggleCallback, CustomizationWebView.UrlOverrideHandler, CustomizationWebView.WebViewClientDelegate {
    protected CustomizationWebView webView;
    /**
     * Set by the collect action and read when FavoriteToggle reports back, so only the latest
     * collect link's callback is answered.
     */
    private String callbackName;
    /**
     * These three persist across links: a use=data link sets them and later share links reuse them
     * until another use=data link replaces them.
     */
    protected boolean miniProgramSupport;
    protected String miniProgramPath;
    protected String miniProgramThumb;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs from onCreate before any view exists; resize mode lets the page shrink when the
        // soft keyboard opens, and the keyboard starts hidden.
        Window window=getActivity().getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void initView(View view) {
        // Looked up once; with the cached root the same WebView returns when the view is
        // recreated, so the handlers are not set twice.
        if(webView==null){
            webView= (CustomizationWebView) findView(getWebViewId());
            webView.setShouldOverride(this);//拦截处理链接响应
            webView.setWebViewClientDelegate(this);//拦截页面加载代理
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // Any exception inside, such as bad JSON in data or a non-numeric objectType, is caught
        // and the method returns false, so the WebView loads the link itself.
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                // Links with any scheme other than meldadex return false, so the WebView loads them
                // normally.
                if (!"meldadex".equalsIgnoreCase(uri.getScheme())) {
                    return false;
                }

                String action = uri.getHost();
                String scheme = uri.getScheme();

                String use = uri.getQueryParameter("use");
                String data = uri.getQueryParameter("data");

                if (TextUtils.equals(use, "data")) {
                     //解析我们的data数据
                    JSONObject miniProgramObject = new JSONObject(data);

                    int shareMiniProgramSupport = miniProgramObject.optInt("shareMiniProgramSupport");
                    // Support is on only when shareMiniProgramSupport is exactly 1.
                    miniProgramSupport = 1 == shareMiniProgramSupport;
                    miniProgramPath = miniProgramObject.optString("shareMiniProgramPath");
                    miniProgramThumb = miniProgramObject.optString("shareMiniProgramThumb");
                }
                //------------- h5页面中可以分享需要拦截处理------------------
                String title = uri.getQueryParameter("title");
                String content = uri.getQueryParameter("content");
                String shareUrl = uri.getQueryParameter("url");
                String icon = uri.getQueryParameter("icon");
                //---------------END----------------

                ShareParamsWrapperFactory factory = new ShareParamsWrapperFactory(getContext(), title, content, shareUrl, icon, miniProgramPath, miniProgramThumb);

                //broker
                if ("broker".equals(action)) {
                    String brokerScheme = uri.getQueryParameter("scheme");
                    String brokerExtra = uri.getQueryParameter("use");
                    String brokerData = uri.getQueryParameter("data");
                    handleBroker(brokerScheme, brokerExtra, brokerData);
                    //做业务代码扩展
                    return true;
                }
                //---------share-拦截分享处理 ----------------
                //3，分享微信
                if ("share-weixin".equals(action)) {
                    // Without storage permission the link is consumed and nothing is shared;
                    // checkPermission has already asked, and after a grant the page must send the
                    // link again.
                    if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //如果不可用，就返回true即可了，等到授权之后再塞吧
                        return true;
                    }

                    //如果支持小程序分享
                    if (miniProgramSupport) {
                        // Which parameter set is built depends on miniProgramSupport, taken from
                        // the latest use=data link.
                        ShareExecutor.share(factory.createParams(5));
                        return true;
                    }

                    ShareExecutor.share(factory.createParams(4));
                    return true;
                }

                //4，分享朋友圈
                if ("share-pengyouquan".equals(action)) {
                    if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //如果不可用，就返回true即可了，等到授权之后再塞吧
                        return true;
                    }
                    ShareExecutor.share(factory.createParams(6));
                    return true;
                }

                //5，QQ
                if ("share-qq".equals(action)) {
                    if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //如果不可用，就返回true即可了，等到授权之后再塞吧
                        return true;
                    }
                    ShareExecutor.share(factory.createParams(2));
                    return true;
                }

                //微博
                if ("share-weibo".equals(action)) {
                    if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //如果不可用，就返回true即可了，等到授权之后再塞吧
                        return true;
                    }
                    ShareExecutor.share(factory.createParams(1));
                    return true;
                }

                //短信
                if ("share-sms".equals(action)) {
                    // No permission check here; only the content query value is passed, with null
                    // as the second argument.
                    StringUtils.sendSms(getContext(), null, content);
                    return true;
                }

                //收藏
                if (TextUtils.equals("collect", action)) {
                    String objectId = uri.getQueryParameter("objectId");
                    String typeS = uri.getQueryParameter("objectType");
                    // parseInt throws when objectType is missing or not a number; the catch below
                    // then returns false.
                    int objectType = Integer.parseInt(typeS);

                    String callbackJS = uri.getQueryParameter("callbackJS");
                    callbackName = callbackJS;

                    //监听回调
                    FavoriteToggle.getInstance().setCallback(this);

                    FragmentActivity activity = getActivity();
                    // The dialog opens only when the host is a BaseActivity; otherwise the link is
                    // still consumed but nothing appears.
                    if (activity instanceof BaseActivity) {
                        ChooseAlbumToAddDialog.showFromActivity((BaseActivity) activity, objectType, objectId, 1);
                    }
                    return true;
                }

                //------------------网络检测start-----------------------------
                if (TextUtils.equals("onNetworkStatusChange", action)) {
                    //网络情况
                    String callback = uri.getQueryParameter("callBack");
                    // connected is 1 when a network is available and 0 otherwise, sent as the
                    // integer argument of the page callback.
                    int connected = NetworkUtils.isNetworkAvailable(getContext().getApplicationContext()) ? 1 : 0;
                    //网络结果
                    if (webView != null && isCallbackName(callback)) {
                        String jsMsg = JsInvoker.getInstance().buildCallWithInt(callback, connected);
                        webView.loadUrl(jsMsg);
                    }
                    return true;
                }
                //------------------网络检测end-----------------------------
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matched in onRequestPermissionsResult to pick out this fragment's storage request.
     */
    private int requestCode = 500;
    /**
     * Returns true only when the permission is already granted; otherwise it starts a request and
     * returns false at once, without waiting for the answer. When a rationale should be shown, a
     * dialog comes first: the button labelled app_ok makes the request and the one labelled
     * app_cancel just closes it.
     */
    private boolean checkPermission(final String permission) {
        int result = ContextCompat.checkSelfPermission(getContext(), permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.tip_storage_permission_request_ask_confirm)
                    .setNegativeButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
                        }
                    })
                    .setPositiveButton(R.string.app_cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first permission is acknowledged, with a toast; the pending share is
        // not replayed.
        if (requestCode == this.requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast(getString(R.string.permission_granted_can_share_now));
            }
        }
    }

    @Override
    public void onToggled(int result) {
        // The result value is ignored; the script is built from the stored callback name alone.
        if (!isCallbackName(callbackName)) {
            return;
        }
        loadUrlWithPosition(JsInvoker.getInstance().buildScript(callbackName));
    }

    /**
     * Accepts a dotted path of Java identifiers. Splitting with limit -1 keeps empty pieces, so a
     * leading, trailing or doubled dot fails. Example: app.onCollect passes, app..x fails on its
     * empty middle part, and alert(1) fails because '(' is not an identifier part.
     */
    private static boolean isCallbackName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds the stored location to in-site links before loading: only URLs starting with http
     * (https included), containing the site host fragment and with no pos parameter change.
     * Example: page?id=3 becomes page?id=3&pos=<longitude>,<latitude>&coordType=1, while a link
     * without '?' gets ?pos= instead; with no stored location the URL loads unchanged.
     */
    public void loadUrlWithPosition(String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        //针对站内链接做定位处理
        if (url.startsWith("http") &&//必须是http协议
                url.contains(".citylife.example")&&//针对站内链接
                !url.contains("&pos=") && !url.contains("?pos=")) {
            LocationInfo info = LocationHelper2.getInstance().getLocation();
            //获取本地经纬度信息，如果没有获取就不做处理
            StringBuilder sb=new StringBuilder(url);
            if(info!=null){
                if (url.contains("?")) {
                    sb.append("&");
                } else {
                    sb.append("?");
                }
                sb.append("pos=").append(info.longitude).append(",").append(info.latitude).append("&coordType=1");
            }
            webView.loadUrl(sb.toString());
        } else {
            webView.loadUrl(url);
        }
    }

    protected abstract @IdRes int getWebViewId();

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume forward to the WebView's own pause and resume; both skip it before
        // initView and after onDestroy, when webView is null.
        if(webView!=null){
            webView.pauseWebView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(webView!=null){
            webView.resumeWebView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(webView!=null){
            // The delegate is cleared and the view detached from its parent before destroyWebView,
            // and the field is nulled so later lifecycle calls skip the WebView.
            webView.setWebViewClientDelegate(null);
            ViewGroup parent= (ViewGroup) webView.getParent();
            if(parent!=null){
                parent.removeView(webView);
            }
            webView.destroyWebView();
            webView=null;
        }
        // Unregisters only when a non-empty callback name was stored by a collect link.
        if(!TextUtils.isEmpty(callbackName)){
            FavoriteToggle.getInstance().setCallback(null);
        }
    }

    @Override
    public void onPageLoaded(WebView webView, String url, boolean b) {
        //页面已经加载
    }

    protected void handleBroker(String scheme, String brokerExtra, String brokerData) {
        //默认什么也不需要做
    }
}
