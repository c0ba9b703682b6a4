/*
 * Shows a web page in an X5WebView and only lets a logged-in user with a bound mobile number in;
 * otherwise the activity finishes right away. The starting URL carries the user's phone number,
 * plus the location when one is available. A bridge object exposed to page scripts as "czb" can
 * supply a header, and that header is added to every navigation the page makes. Payment-app scheme
 * links are handed to external apps, and both the back button and the back key step through the
 * web history before closing the activity.
 */
package com.meldadex.code.webview.webczbdemo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.Router;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView 示例
 */

public class CZBActivity extends BaseActivity {


	private X5WebView webView;
	private TextView titleView;
	/**
	 * This is the default toolbar text. It changes only when the page reports a different title
	 * that is not empty.
	 */
	private String pageTitle = "一键加油";
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chezhubang_webview);
     
		webView = (X5WebView) findViewById(R.id.x5Webview);
		titleView = (TextView) findViewById(R.id.czbtitle);
		backButton = (ImageView) findViewById(R.id.czb_web_back_btn);
		// initWebView may call finish() and return early. The back button listener is still
		// attached afterwards.
		initWebView();

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackOrFinish();
			}
		});
	}

	private void initWebView() {
		LocationInfo locationInfo = LocationHelper2.getInstance().getLocation();
		LoginInfoBean info = LoginManager.getInstance().getLoginInfo();
		// With no login, the login route is opened and this activity closes, so nothing loads
		// here.
		if (info == null) {
			ToastUtil.showShort(this, "请先登入~");
			Router.getInstance().open(this, "meldadex://login", null);
			finish();
			return;
		}
		if (StringUtils.isEmpty(info.mobilephone)) {
			ToastUtil.showShort(this, "请先绑定手机~");
			finish();
			return;
		}
		String url = "https://open.czb365.com/redirection/todo?platformType=YOUR_PLATFORM_TYPE&platformCode=" + info.mobilephone;
		// Latitude and longitude are added only when the location helper has a location; otherwise
		// the URL carries the phone number alone.
		if (locationInfo != null) {
			url += "&latitude=" + LocationHelper2.getInstance().getLocation().latitude + "&longitude=" + LocationHelper2.getInstance().getLocation().longitude;
		}
		webView.loadUrl(url);
		// The shouldOverrideUrlLoading handler below reads the header name and value from this
		// bridge again on every navigation, so later changes made through the bridge apply to the
		// next page load.
		final  CzbJsBridge bridge = new CzbJsBridge(this);
		webView.addJavascriptInterface(bridge, "czb");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView webView, String title) {
				super.onReceivedTitle(webView, title);
				Log.e("标题", title);
				// A title equal to the current one, or an empty title, leaves the toolbar
				// unchanged.
				if (!TextUtils.isEmpty(title) && title.compareTo(pageTitle) != 0) {
					pageTitle = title;
					titleView.setText(pageTitle);
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				Log.e("url=", url);
				if (url.startsWith("weixin://") || url.contains("alipays://platformapi")) // 微信或支付宝支付链接交给外部客户端打开
				{
					// The WebView steps back one history entry before the link is handed off. If
					// no installed app can handle the link, startActivity throws, and a toast is
					// shown instead.
					CZBActivity.this.webView.goBack();
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(CZBActivity.this, "未安装相应的客户端", Toast.LENGTH_LONG).show();
					}
					return true;
				}

				// The header is attached only when the bridge reports a name. Its value is passed
				// exactly as the bridge returns it.
				if (bridge != null && bridge.getHeaderName() != null){
					Map<String, String> header = new HashMap<>();
					header.put(bridge.getHeaderName(), bridge.getHeaderValue());
					webView.loadUrl(url, header);
				}else{
					webView.loadUrl(url);
				}
				// Returning true stops the WebView's own load, because the URL was already loaded
				// explicitly above so that the header could be added.
				return true;
			}


		});

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, so the default behaviour in super never runs for
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackOrFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Steps back through the web history first and finishes the activity only when no history is
	 * left.
	 */
	public void goBackOrFinish() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			this.finish();
		}
	}
}
