/*
 * Shows a promotion web page in the shared web view and lets the user share it. The code taken
 * from the launch or new intent's URI path is appended to the sale host address and loaded, and
 * the loading view follows the page result. The page later sends share data back through
 * handleShareData, which parses it into the promotion that the share button needs.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.entity.Promotion;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.widget.dialog.ShareBookDialog;

public class RestaurantPromoteActivity extends CommonWebViewActivity implements View.OnClickListener{
	private LoadingView loadingView;
	private TextView titleView;
	/**
	 * Path of the intent URI without its leading slash, or empty when the URI has no path.
	 */
	private String promoteCode;
	private ShareBookDialog shareDialog;
	/**
	 * Stays null until the page sends its "data" share info, and while it is null the share button
	 * does nothing.
	 */
	private Promotion promotion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_native);
		initWebView(R.id.webView);
		
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		findViewById(R.id.praise_img).setVisibility(View.GONE);

		titleView = (TextView) findViewById(R.id.title_txt);
		
		findViewById(R.id.share_img).setOnClickListener(this);
		findViewById(R.id.back_img).setOnClickListener(this);
		titleView.setText(R.string.title_promote);
		title = getString(R.string.title_promote);
		
		// Loading starts before the share dialog exists, which is fine because the dialog is only
		// used from a click.
		handleIntent(getIntent());
		
		// The logged-in state is read once, when the dialog is created, and is not refreshed later
		// in this class.
		shareDialog = new ShareBookDialog(this,LoginManager.getInstance().isLoggedIn(getApplicationContext()),2);
	}
	
	/**
	 * 解析推广地址
	 */
	private void handleIntent(Intent intent){
		Uri uri = intent.getData();
		
		// Without a URI, or with a URI that has no host, no page is loaded.
		if (uri == null) {
			return;
		}

		String host = uri.getHost();
		if (TextUtils.isEmpty(host)) {
			return;
		}
		
		// For example, the path "/abc123" gives "abc123", and the path "/" gives "".
		promoteCode = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring(1);
		// The code is joined directly to hostSale with no separator added, so the cached address
		// must already end where the code belongs.
		loadPromoteUrl(LinksCache.getInstance().loadUrls(this).hostSale + promoteCode);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	private void loadPromoteUrl(String url){
		// An empty URL leaves both the web view and the loading indicator untouched.
		if (!TextUtils.isEmpty(url)) {
			loadingView.startLoading();
			loadUrlWithPosition(url);
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		
		if (vid == R.id.back_img) {
			finish();
		}else if (vid == R.id.share_img) {
			if (promotion != null) {
				// Source type 4 goes with the promotion's host id, passed as text.
				shareDialog.setShareSource(4, "" + promotion.hostId);
				shareDialog.showDialog(4,
						promotion.shareDesc, promotion.saleName, promotion.shareUrl, promotion.sPicUrl,shareMiniProgramEnabled, shareMiniProgramPath, shareMiniProgramThumb);
			}
		}
	}
	
	/**
	 * 退出
	 */
	public void exit(){
		finish();
	}

	@Override
	public void onPageLoaded(WebView webView, String url, boolean success) {
		super.onPageLoaded(webView, url, success);
	    // A successful load hides the indicator, and a failed one replaces it with the not-found
	    // state.
	    if (success) {
			loadingView.hideLoading();
		}else{
			loadingView.showNotFound();
		}
	}

	@Override
	protected void handleShareData(String shareId, String shareTo, final String data) {
		// The event is reported before the finishing check, so it is recorded even while the
		// activity is closing.
		reportPageEvent(shareTo + " " + data);
		if(isFinishing()){
			return;
		}
		
		// Only shareTo "data" is handled here; any other value is just reported.
		if ("data".equals(shareTo)) {
			//推广页
			new Thread(){

				@Override
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					
					// Parsing runs on a low-priority background thread, and its result replaces
					// promotion, so a share tap that comes before parsing ends still finds the
					// older value or null.
					promotion = GsonHelper.getInstance().gson.fromJson(data, Promotion.class);
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		exit();
	}
}
